/*
 * Binds a ProjectBean into a row that shows the company name, the project type and the BEBAS
 * amount formatted as money.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.ProjectBean;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

public class ProjectViewHolder extends BaseViewHolder<ProjectBean> {

    public TextView title;
    public TextView info;
    public TextView money;
    public ImageView image;

    public ProjectViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initHolder() {
        title = (TextView) root.findViewById(R.id.txt_title);
        info = (TextView) root.findViewById(R.id.txt_info);
        // This view id is the same one the inquiry row uses for its amount, so both layouts share
        // the money field id.
        money = (TextView) root.findViewById(R.id.item_txt_money);
    }

    @Override
    public void bind(ProjectBean bean) {
        title.setText(bean.CompanyName);
        info.setText(bean.ProjectType);
        // BEBAS goes through the same StringUtil.formatMoney call as the inquiry amount.
        money.setText(StringUtil.formatMoney(bean.BEBAS));
    }
}
