/*
 * Binds one contract's repayment card: contract and activation numbers, total payable with period
 * count, start and end dates, and a bar whose width is the unpaid share of the total times langht.
 * The unpaid amount and remaining periods go into one of two label sets, chosen by that share. A
 * separate expired text replaces both sets when nothing is unpaid. setLanght must be called before
 * bind, because bind computes the bar width from it.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.PaymentBean;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 每个回款
 */

public class PaymentViewHolder extends BaseViewHolder<PaymentBean> {

    View line_1;
    View line_2;
    View lineMid;

    public TextView txtExpired;//过期剩余0期
    public TextView txtContractNo;//合同号/激活号
    public TextView txtRentPayable;//应付租金：Rent Payable
    public TextView txtStartDate;//开始日期
    public TextView txtEndDate;//结束日期

    public TextView txtUnduerent1;//未结清租金:
    public ImageView image;
    public TextView txtUnduerent2;//未结清租金:
    public TextView txtNum1;//剩余srt 期
    public TextView txtNum2;//剩余srt 期

    /**
     * Full bar width in pixels; it stays 0 until setLanght is called, which gives a zero-width
     * bar.
     */
    int langht=0;

    public PaymentViewHolder(View view) {
        super(view);
    }

    public void setLanght(int langht){
        this.langht=langht;
    }

    @Override
    public void initHolder() {
        txtExpired= (TextView) root.findViewById(R.id.expired);
        lineMid= (View) root.findViewById(R.id.line);
        txtContractNo= (TextView) root.findViewById(R.id.txt_contract_no);
        txtRentPayable= (TextView) root.findViewById(R.id.txt_rent_payable);
        txtStartDate= (TextView) root.findViewById(R.id.start_date);
        txtEndDate= (TextView) root.findViewById(R.id.end_date);
        line_1= (View) root.findViewById(R.id.line_process_1);
        line_2= (View) root.findViewById(R.id.line_process_2);
        txtUnduerent1= (TextView) root.findViewById(R.id.txt_unduerent_1);
        txtNum1= (TextView) root.findViewById(R.id.txt_num_1);
        txtUnduerent2= (TextView) root.findViewById(R.id.txt_unduerent_2);
        txtNum2= (TextView) root.findViewById(R.id.txt_num_2);
    }

    @Override
    public void bind(PaymentBean item) {
        txtContractNo.setText(StringUtil.getString(R.string.contract_no)+": "+item.ContractNo+" / "+item.ActivationNo);
        // The total is SumAmount money-formatted, followed by AllNum and the periods word.
        txtRentPayable.setText(StringUtil.getString(R.string.rent_payable)+": "+  StringUtil.formatMoney(item.SumAmount)+" / "+item.AllNum+StringUtil.getString(R.string.periods));
        // The dates are parsed and re-formatted so both show as yyyy-MM-dd; a date that does not
        // parse shows nothing.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Date startDate=null;
        Date endDate=null;
        // Both dates share one try block: if StartDate fails to parse, EndDate is never tried, so
        // both show empty.
        try {
             startDate=simpleDateFormat.parse(item.StartDate);
             endDate=simpleDateFormat.parse(item.EndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        txtStartDate.setText(StringUtil.getString(R.string.start_date)+": "+(startDate == null ? "" : simpleDateFormat.format(startDate)));
        txtEndDate.setText(StringUtil.getString(R.string.end_date)+": "+(endDate == null ? "" : simpleDateFormat.format(endDate)));

        // 未结清租金占应付租金的百分比
        float unpaidPercent=0;
        // Example: UndueRent "300" with SumAmount "1200" gives 300*100/1200 = 25.
        unpaidPercent=(Float.parseFloat( item.UndueRent)*100)/Float.parseFloat(item.SumAmount);
        ViewGroup.LayoutParams  params=line_2.getLayoutParams();
        // For example, langht 600 with unpaidPercent 25 gives a bar 150 px wide.
        params.width = (int)(langht*unpaidPercent/100);
        line_2.setLayoutParams(params);

        txtUnduerent1.setText(StringUtil.formatMoney(item.NumAmount));
        txtUnduerent2.setText(StringUtil.formatMoney(item.NumAmount));
        // Every "s" in number_of_periods becomes Num, and both label sets get the same text; only
        // their visibility differs.
        txtNum1.setText(StringUtil.getString(R.string.number_of_periods).replace("s", item.Num));
        txtNum2.setText(StringUtil.getString(R.string.number_of_periods).replace("s", item.Num));



        // At 25 percent or more, set 1 shows; below 25, set 2 shows. The example above (25) shows
        // set 1, while 200 of 1200 (about 16.7) shows set 2.
        if(unpaidPercent>=25){
            txtNum1.setVisibility(View.VISIBLE);
            txtUnduerent1.setVisibility(View.VISIBLE);
            txtNum2.setVisibility(View.GONE);
            txtUnduerent2.setVisibility(View.GONE);

        }else{
            txtNum2.setVisibility(View.VISIBLE);
            txtUnduerent2.setVisibility(View.VISIBLE);
            txtNum1.setVisibility(View.GONE);
            txtUnduerent1.setVisibility(View.GONE);
        }


        // With nothing unpaid, unpaidPercent is 0, so set 1 is already hidden; hiding set 2
        // leaves only the expired text.
        if(Float.parseFloat(item.UndueRent)==0){
            //过期剩余0期
            txtExpired.setVisibility(View.VISIBLE);


            txtNum2.setVisibility(View.GONE);
            txtUnduerent2.setVisibility(View.GONE);

        }else{
            txtExpired.setVisibility(View.GONE);
        }
    }
}
