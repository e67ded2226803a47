/*
 * Binds one calculator history record to a list row, showing project or customer, creation date
 * and IRR as a percentage. Taps on the row's main area are forwarded to a listener along with the
 * group and child positions. initHolder looks up the views, the three-argument bind attaches the
 * tap handler, and the one-argument bind fills the text.
 */
package com.sytevio.siemens_sfll_app.ui.calculator;

import android.view.View;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CalculatorItemBean;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.widget.SwipeLayout;

public class TeamCalculatorContentViewHolder extends BaseViewHolder<CalculatorItemBean> {

    public interface OnItemListener{
        void OnItemClicked(CalculatorItemBean bean,int group,int child);
    }

    /**
     * Null until setOnItemClickedListener is called; a tap with no listener set does nothing.
     */
    OnItemListener onItemListener;

    /**
     * Sets the listener for taps on the main area.
     */
    public void setOnItemClickedListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    SwipeLayout swipeLayout;
    public TeamCalculatorContentViewHolder(View root) {
        super(root);
    }

    View delete;
    public TextView title;
    public TextView date;
    public TextView info;

    @Override
    public void initHolder() {
        main = itemView.findViewById(R.id.main);
        title = (TextView)root.findViewById(R.id.txt_title);
        date = (TextView)root.findViewById(R.id.txt_date);
        info = (TextView)root.findViewById(R.id.txt_info);
        delete = itemView.findViewById(R.id.delete);
    }

    View main;
    @Override
    public void bind(final CalculatorItemBean object, final int group, final int child) {
        super.bind(object,group,child);
        // A fresh handler is attached on each bind, so a recycled row reports the record and
        // positions it currently shows rather than those of its earlier use.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemListener != null){
                    onItemListener.OnItemClicked(object,group,child);
                }
            }
        });
    }

    @Override
    public void bind(final CalculatorItemBean object) {
        title.setText(object.ProjectOrCustomer);
        date.setText(object.CreateDate);
        // IRRForApproval is treated as a fraction and multiplied by 100; for example, 0.5 becomes
        // 50.0, whose text "50.0" is passed to StringUtil.formatNumber and shown between "IRR:"
        // and "%".
        Double IRR = Double.valueOf(object.IRRForApproval)*100.0;

        info.setText("IRR:"+StringUtil.formatNumber(IRR.toString())+"%");

    }

}
