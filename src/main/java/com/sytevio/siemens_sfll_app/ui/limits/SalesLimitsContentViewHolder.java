/*
 * Binds one ApplicationAmountsBean row, showing the company name, a project-type label, a status
 * label and the formatted amount. The three-argument bind calls the base class and then wires a
 * click on the whole row that reports the bean with its group and child positions. The
 * one-argument bind fills the text views that initHolder looked up.
 */
package com.sytevio.siemens_sfll_app.ui.limits;

import android.view.View;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.ApplicationAmountsBean;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

public class SalesLimitsContentViewHolder extends  BaseViewHolder<ApplicationAmountsBean> {

    public SalesLimitsContentViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * While this is null, row clicks are ignored.
     */
    OnItemListener onItemListener;

    public TextView company;
    public TextView status;
    public TextView type;
    public TextView money;
    View main;
    
    /**
     * The listener set here receives clicks on the whole row (main).
     */
    public void setOnItemClickedListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public void initHolder() {
        main = itemView.findViewById(R.id.main);
        // Company and status are looked up under root, while the other views are looked up under
        // itemView.
        company = (TextView) root.findViewById(R.id.txt_company_name);
        status = (TextView) root.findViewById(R.id.txt_status);
        type = (TextView) itemView.findViewById(R.id.txt_limits_type);
        money = (TextView) itemView.findViewById(R.id.item_txt_money);
    }


    @Override
    public void bind(final ApplicationAmountsBean object, final int group, final int child) {
        super.bind(object, group, child);
        // The listener is replaced on every bind, so a recycled holder reports the row it is
        // currently showing.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after bind still takes effect.
                if (onItemListener != null) {
                    onItemListener.OnItemClicked(object, group, child);
                }
            }
        });
    }

    @Override
    public void bind(ApplicationAmountsBean object) {

        company.setText(object.CompanyName);
        // Only TypeId "1" takes the factoring label; any other value takes the other label.
        if(object.TypeId.equals("1")){
            type.setText(StringUtil.getString(R.string.factoring_project));
        }else{
            type.setText(StringUtil.getString(R.string.short_thaw_project));
        }
        // Only the ids "0" through "4" set a label; any other value leaves whatever text the
        // recycled view had from an earlier row.
        switch (object.StatusId) {
            case "0":
                status.setText(StringUtil.getString(R.string.disable));
                break;
            case "1":
                status.setText(StringUtil.getString(R.string.to_be_claimed));
                break;
            case "2":
                status.setText(StringUtil.getString(R.string.to_be_approved));
                break;
            case "3":
                status.setText(StringUtil.getString(R.string.reject));
                break;
            case "4":
                status.setText(StringUtil.getString(R.string.adopt));
                break;

        }
        money.setText(StringUtil.formatMoney(object.Amount));
    }

    /**
     * Implemented by the list screen to receive the clicked bean and its group and child
     * positions.
     */
    public interface OnItemListener {
        void OnItemClicked(ApplicationAmountsBean object, int group, int child);
    }
}
