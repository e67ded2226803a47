/*
 * Binds one monthly payment row: the period number, the amount with a ¥ prefix, the due date, a
 * background chosen by isShow, and a status label. initHolder finds the views once, and every bind
 * refills them.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.PaymentDetailItemBean;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 每月支付明细的viewholder
 */

public class PaymentDetailViewHolder extends BaseViewHolder<PaymentDetailItemBean> {

    public TextView num;
    public TextView rent_payable;
    public TextView rent_payable_date;
    public TextView payment_status;
    LinearLayout content;

    public PaymentDetailViewHolder(View view) {
        super(view);
    }

    @Override
    public void initHolder() {
        num=(TextView) root.findViewById(R.id.num);
        content=(LinearLayout) root.findViewById(R.id.content);
        rent_payable=(TextView) root.findViewById(R.id.rent_payable);
        rent_payable_date=(TextView) root.findViewById(R.id.rent_payable_date);
        payment_status=(TextView) root.findViewById(R.id.payment_status);
    }

    @Override
    public void bind(PaymentDetailItemBean item) {
        // String.replace swaps every "s" in the number_of_periods_1 text for PaymentNo, so the
        // resource must contain "s" only where the number belongs.
        num.setText(StringUtil.getString(R.string.number_of_periods_1).replace("s",item.PaymentNo));
        rent_payable.setText("￥"+StringUtil.formatMoney(item.Amount));
        // Parsing and then formatting rewrites the server date as yyyy-MM-dd; any text after the
        // date part is ignored by parse. A date that does not parse shows nothing.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Date dueDate = null;
        try {
            dueDate = simpleDateFormat.parse(item.Duedate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        rent_payable_date.setText(dueDate == null ? "" : simpleDateFormat.format(dueDate));
        // Both branches set a background, so a reused row never keeps the previous row's colour:
        // gray when isShow is true, white otherwise.
        if(item.isShow){
            content.setBackgroundResource(R.color.gray_bg);
        }else{
            content.setBackgroundResource(R.color.white);
        }
        // Status "1", "2" and "3" map to paid, unpaid and overdue; any other value leaves the
        // label with the text it already had.
        switch (item.Status){
            case "1":
                payment_status.setText(StringUtil.getString(R.string.already_paid));
                break;
            case "2":
                payment_status.setText(StringUtil.getString(R.string.unpaid));
                break;
            case "3":
                payment_status.setText(StringUtil.getString(R.string.overdue));
                break;
        }

    }
}
