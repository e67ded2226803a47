/*
 * Shows the overall payment overview and a list of contracts. initUI starts two independent GET
 * requests. Payment/GetAllSumPayment fills the header totals and picks a progress gauge image, and
 * Payment/GetSumPayment fills the list. Neither request sends parameters. Tapping a row copies
 * that PaymentBean's fields into intent extras and opens PaymentDetailActivity, which reads the
 * same keys back, so any key renamed here must be renamed there too.
 */
package com.sytevio.siemens_sfll_app.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.PaymentBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonPayments;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonSumPayment;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.PaymentViewHolder;
import com.sytevio.siemens_sfll_app.utils.PaymentImageUtils;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import okhttp3.Call;

public class PaymentListActivity extends BaseActivity{
    TextView txtTitle,txtPayable,txtUndueRent,txtAmount ;
    ImageView imgPayment,btnback;
    RecyclerView mRecyclerView;
    protected BaseListAdapter<PaymentBean>  baseListAdapter;
    private LinearLayoutManager mLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initUI() {
        btnback            = (ImageView) findViewById(R.id.back);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtTitle           =  (TextView) findViewById(R.id.txt_payment_title);/*支付主题*/
        txtPayable         =  (TextView) findViewById(R.id.txt_rent_payable);/*应付租金*/
        txtUndueRent       =  (TextView) findViewById(R.id.txt_undue_rent);/*未到期租金*/
        imgPayment         =  (ImageView) findViewById(R.id.img_payment);/*支付进度图*/
        /*结余信息*/
        txtAmount          = (TextView) findViewById(R.id.amount_to_be_settled);
        initRecyclerView();
        // initRecyclerView has to run first, since getPaymentList's response fills
        // baseListAdapter. The two requests then run side by side and each touches only its own
        // views, so either may answer first.
        getPayment();
        getPaymentList();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_payment_list;
    }

    @Override
    public void onClick(View v) {

    }

    private void initRecyclerView(){

        mRecyclerView        = (RecyclerView) findViewById(R.id.recycler_list);
        mLayoutManager       = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        baseListAdapter      = new BaseListAdapter<>();
        baseListAdapter.setHasFooterMore(false);/*设置没脚布局*/
        mRecyclerView.setAdapter(baseListAdapter);
        // Each row is given the screen width minus 50 dp, computed once and captured by the view
        // holder factory. On a 1080 px screen where 50 dp is 150 px, every row gets 930.
        final int width      = getResources().getDisplayMetrics().widthPixels;
        final int inset      =  Utils.convertDpToPixel(50,getContext());
        final int itemWidth  = width - inset;
        baseListAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getMyViewHold() {
                // Every holder created by the adapter receives the same width through setLanght.
                PaymentViewHolder viewHolder = new PaymentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_payment_list, null));
                viewHolder.setLanght(itemWidth);
                return viewHolder;
            }
        });
        // Each extra key here must match what PaymentDetailActivity.getIntentData reads. Num is
        // the value the detail screen uses to find and scroll to this payment.
        baseListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<PaymentBean>() {
            @Override
            public void OnItemClick(int position, PaymentBean data) {
                Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                intent.putExtra("ContractNo",data.ContractNo);
                intent.putExtra("SumAmount",data.SumAmount);
                intent.putExtra("UndueRent",data.UndueRent);
                intent.putExtra("BPNo",data.BPNo);
                intent.putExtra("EndDate",data.EndDate);
                intent.putExtra("Num",data.Num);
                intent.putExtra("ActivationNo",data.ActivationNo);
                startActivity(intent);
            }
        });
    }

    protected void getPayment() {
        ApiClient.getInstance().get().url(ApiConfig.getUrl("Payment/GetAllSumPayment")).enqueue(new JsonCallBack<JsonSumPayment>(JsonSumPayment.class) {
            @Override
            public void onResponse(Call call, JsonSumPayment paymentRespons) {
                // Success is a string compared with "true". Otherwise the server's Message is
                // shown as a toast and the header keeps its laid-out values.
                if (paymentRespons.Success.equals("true")) {
                    txtTitle.setText(paymentRespons.Data.CompanyName +" " + StringUtil.getString(R.string.overview));
                    txtUndueRent.setText(StringUtil.formatMoney(paymentRespons.Data.UndueRent));
                    txtPayable.setText(StringUtil.formatMoney(paymentRespons.Data.SumAmount));
                    txtAmount.setText(StringUtil.getString(R.string.amount_to_be_settled)+":" + StringUtil.formatMoney(paymentRespons.Data.AmountToBeSettled));
                    // Undue rent as a percentage of the sum payable; for example, 375 undue out of
                    // 1000 gives 37.5.
                    float times = Float.parseFloat(paymentRespons.Data.UndueRent)*100 / Float.parseFloat(paymentRespons.Data.SumAmount);
                    // The percentage is split into 5-point steps and truncated, so 37.5 picks
                    // img_payment_instrument_7 and 100 picks img_payment_instrument_20.
                    // PaymentImageUtils turns that name into a resource id.
                    imgPayment.setImageResource(PaymentImageUtils.convertStrNameToID(PaymentListActivity.this, String.format("img_payment_instrument_%s", (int) (times / 5))));
                } else {
                    Utils.showToast(getContext(), paymentRespons.Message);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onProgress(long progress, long total, boolean done) {

            }
        });
    }


    protected void getPaymentList() {
        ApiClient.getInstance().get().url(ApiConfig.getUrl("Payment/GetSumPayment")).enqueue(new JsonCallBack<JsonPayments>(JsonPayments.class) {
            @Override
            public void onResponse(Call call, JsonPayments paymentRespons) {
                if (paymentRespons.Success.equals("true")) {
                    // The returned list replaces the adapter's data. Its rows then open the detail
                    // screen through the click listener set in initRecyclerView.
                    baseListAdapter.setData(paymentRespons.Data);
                } else {
                    Utils.showToast(getContext(), paymentRespons.Message);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onProgress(long progress, long total, boolean done) {

            }
        });
    }
}
