/*
 * Same row binding as SimpleViewHolder, but for JsonArticle items: title, summary, and a thumbnail
 * from SummaryUrl resolved through ApiConfig.getUrl. It looks up the same base_list_item ids, so
 * its layout must define them.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonArticle;
import com.sytevio.siemens_sfll_app.common.glideutils.GlideUtils;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;

public class SolutionViewHolder extends BaseViewHolder<JsonArticle> {

    public TextView title;
    public TextView info;
    public ImageView image;

    public SolutionViewHolder(View view) {
        super(view);
    }

    @Override
    public void initHolder() {
        title = (TextView) root.findViewById(R.id.base_list_item_title);
        image = (ImageView) root.findViewById(R.id.base_list_item_image);
        info = (TextView) root.findViewById(R.id.base_list_item_info);
    }

    @Override
    public void bind(JsonArticle item) {
        title.setText(item.Title);
        info.setText(item.Summary);
        // The image load takes its context from the row's root view, so binding needs no activity
        // reference.
        GlideUtils.showImageView(getRoot().getContext(), R.drawable.image_list_error, ApiConfig.getUrl(item.SummaryUrl), image);
    }
}
