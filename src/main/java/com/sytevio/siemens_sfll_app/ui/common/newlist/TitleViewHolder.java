/*
 * Renders the header row of an expandable visit-record group, showing the group's parent string
 * and an arrow that reflects whether the group is expanded. Toggling happens in the adapter's
 * click handler; this holder only draws the current state.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonVisitRecord;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;

/**
 *扩展列表头
 */
public class TitleViewHolder extends BaseViewHolder<ExpandGroupItemEntity<String, JsonVisitRecord>> {
    TextView title;
    ImageView arror;

    public TitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initHolder() {
        title = (TextView) root.findViewById(R.id.item_title);
        arror = (ImageView) root.findViewById(R.id.item_arror);
    }

    @Override
    public void bind(ExpandGroupItemEntity<String, JsonVisitRecord> expandGroupItemEntity) {
        title.setText(expandGroupItemEntity.getParent());
        // Expanded groups show btn_open_up and collapsed groups show btn_pack_up; the adapter's
        // notifyDataSetChanged after a toggle rebinds the header so the arrow updates.
        arror.setImageResource(expandGroupItemEntity.isExpand() ? R.drawable.btn_open_up : R.drawable.btn_pack_up);
    }
}
