/*
 * Holds one team project row. initHolder looks up the text views once. bind(bean) fills them with
 * the company name, the formatted amount and the type name. The three-argument bind also wires the
 * row's main view so that a tap reports the bound project and its group and child positions to
 * whatever listener was registered through setOnItemClickedListener.
 */
package com.sytevio.siemens_sfll_app.ui.project;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.TeamProjectBean;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

public class TeamProjectContentViewHolder extends BaseViewHolder<TeamProjectBean> {

    public TextView title;
    public TextView money;
    public TextView info;
    public ImageView image;

    OnItemListener onItemListener;
    View main;

    public TeamProjectContentViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnItemClickedListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public void initHolder() {
        main = itemView.findViewById(R.id.main);
        title = (TextView) root.findViewById(R.id.txt_title);
        info = (TextView) root.findViewById(R.id.txt_info);
        money = (TextView) root.findViewById(R.id.item_txt_money);
    }

    @Override
    public void bind(final TeamProjectBean object, final int group, final int child) {
        super.bind(object, group, child);
        // A new click handler is set on every bind, so a recycled row always reports the object
        // and positions it was last bound with, not those of an earlier item.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no listener has been registered.
                if (onItemListener != null) {
                    onItemListener.OnItemClicked(object, group, child);
                }
            }
        });
    }

    @Override
    public void bind(TeamProjectBean bean) {
        title.setText(bean.CompanyName);
        money.setText(StringUtil.formatMoney(bean.BEBAS));
        info.setText(bean.TypeName);
    }



    /**
     * Receives the tapped project together with its group index and its child index within that
     * group.
     */
    public interface OnItemListener {
        void OnItemClicked(TeamProjectBean bean, int group, int child);
    }
}
