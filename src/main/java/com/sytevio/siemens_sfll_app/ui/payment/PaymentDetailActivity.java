/*
 * Shows one contract's payment schedule. The header values come from intent extras that
 * PaymentListActivity fills when a row is tapped, and a GET to Payment/GetPayment then fills the
 * list. getIntentData must have stored the extras before initUI runs, because initUI both displays
 * them and sends three of them as request parameters. When the response arrives, the entry whose
 * PaymentNo equals the Num extra is flagged and scrolled to the top of the list. A target below
 * the visible rows takes two scroll steps, and mToPosition and mShouldScroll carry the target to
 * the scroll listener between them.
 */
package com.sytevio.siemens_sfll_app.ui.payment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.PaymentDetailItemBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonPaymentDetail;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.PaymentDetailViewHolder;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PaymentDetailActivity extends BaseActivity{
    /**
     * Raw intent extras stored by getIntentData. BPNo, ContractNo and ActivationNo are also sent
     * as request parameters, and Num is matched against each returned entry's PaymentNo to pick
     * the row to highlight.
     */
    String ContractNo,SumAmount,UndueRent,EndDate,BPNo,Num,ActivationNo;
    RecyclerView mRecyclerView;
    protected BaseListAdapter<PaymentDetailItemBean>  baseListAdapter;
    TextView txtContractNo,txtRentPayable,txtUndueRent,txtDate;
    ImageView btnback;
    Date curDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilt on every getPayment call, so only the three current keys are sent.
     */
    protected Map<String, String> param = new HashMap<>();//参数
    @Override
    protected void getIntentData() {
        ContractNo               = getIntent().getStringExtra("ContractNo");
        SumAmount                = getIntent().getStringExtra("SumAmount");
        UndueRent                = getIntent().getStringExtra("UndueRent");
        EndDate                  = getIntent().getStringExtra("EndDate");
        Num                      = getIntent().getStringExtra("Num");
        BPNo                     = getIntent().getStringExtra("BPNo");
        ActivationNo             = getIntent().getStringExtra("ActivationNo");
    }

    @Override
    protected void initUI() {
        curDate           = new Date(System.currentTimeMillis());
        btnback           = (ImageView) findViewById(R.id.back);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtContractNo     = (TextView) findViewById(R.id.txt_contract_no);
        txtRentPayable    = (TextView) findViewById(R.id.rent_payable);
        txtUndueRent      = (TextView) findViewById(R.id.undue_rent);
        txtDate           = (TextView) findViewById(R.id.end_date);
        txtContractNo.setText(StringUtil.getString(R.string.contract_no)+": "+ContractNo+" / " + ActivationNo);
        txtRentPayable.setText(StringUtil.formatMoney(SumAmount));
        txtUndueRent.setText(StringUtil.formatMoney(UndueRent));
        // parse only needs a leading yyyy-MM-dd and ignores any trailing text, so a value with a
        // time part shows as just the day. A missing or unreadable date shows nothing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            if (EndDate != null) date = sdf.parse(EndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        txtDate.setText(StringUtil.getString(R.string.end_date)+": " + (date == null ? "" : sdf.format(date)));

        // The adapter must exist before getPayment starts, because its response calls
        // baseListAdapter.setData.
        initRecyclerView();
        getPayment();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_payment_detail;
    }

    /**
     * Index of the entry matching Num in a response, or -1 while none has matched.
     */
    protected int firstPosition = -1;

    @Override
    public void onClick(View v) {

    }

    private void initRecyclerView(){
        mRecyclerView        = (RecyclerView) findViewById(R.id.recycler_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        baseListAdapter      = new BaseListAdapter<>();
        baseListAdapter.setHasFooterMore(false);/*设置没脚布局*/
        mRecyclerView.setAdapter(baseListAdapter);
        baseListAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getMyViewHold() {
                return new PaymentDetailViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_payment_detail, null));
            }
        });

        // Second half of the far-scroll case in smoothMoveToPosition: once the coarse scroll to a
        // row below the screen stops, the move runs again with the stored target, which is now on
        // screen and gets aligned to the top.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState){
                    mShouldScroll = false;
                    smoothMoveToPosition(mRecyclerView, mToPosition);
                }
            }
        });
    }

    protected void getPayment() {
        GetBuilder getBuilder  = ApiClient.getInstance().get().url(ApiConfig.getUrl("Payment/GetPayment"));
        param                   = new HashMap<>();
        param.put("BPNo", BPNo);
        param.put("ContractNo", ContractNo);
        param.put("ActivationNo", ActivationNo);
        if (param != null && param.size() != 0) {
            for (String key : param.keySet()) {
                getBuilder.addParam(key, param.get(key));
            }
        }
        getBuilder.enqueue(new JsonCallBack<JsonPaymentDetail>(JsonPaymentDetail.class) {
            @Override
            public void onResponse(Call call, JsonPaymentDetail paymentRespons) {
                // Success is compared as the string "true". Any other value shows the server
                // Message as a toast and leaves the list unchanged.
                if (paymentRespons.Success.equals("true")) {
                    if(paymentRespons.Data == null){
                        return;
                    }
                    // Linear search for the first entry whose PaymentNo equals Num. Setting i to
                    // the size ends the loop, so later duplicates are ignored.
                    for(int i = 0;i<paymentRespons.Data.size();i++){
                        if(paymentRespons.Data.get(i).PaymentNo.equals(Num)){
                            firstPosition = i;
                            i = paymentRespons.Data.size();
                        }
                    }
                    if(firstPosition != -1) {
                        // The matched entry is flagged before setData, so its row is bound with
                        // isShow set.
                        paymentRespons.Data.get(firstPosition).isShow = true;
                    }
                    baseListAdapter.setData(paymentRespons.Data);
                    if(firstPosition != -1) {
                        // The scroll waits 200 ms so the new rows can be laid out, because
                        // smoothMoveToPosition decides how to move from the child views that are
                        // currently attached.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                //execute the task
                                smoothMoveToPosition(mRecyclerView, firstPosition);
                            }
                        }, 200);
                    }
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
    /**
     * Pending target for a two-step scroll. It is set only when the target lies below the visible
     * rows and is cleared by the scroll listener once used.
     */
    private int mToPosition;
    private boolean mShouldScroll;
    /**
     * Moves the row at position to the top of the list. Above the visible rows,
     * smoothScrollToPosition alone brings it to the top edge. Inside them, the row's current top
     * offset is scrolled away directly. Below them, smoothScrollToPosition only brings the row in
     * at the bottom, so the target is saved for a second pass.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // Adapter positions of the first and last attached children, which give the visible range.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // Example: with visible rows 3 to 8 and target 5, the child index is 2. Scrolling by
            // that child's top, say 240 px, lifts row 5 to the top edge.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
