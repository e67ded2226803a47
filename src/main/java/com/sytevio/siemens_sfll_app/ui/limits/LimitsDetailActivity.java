/*
 * Shows the details of one limit application. It reads the application id and company name from
 * the launching Intent, requests the record from the ApplicationAmount/GetApplicationAmount
 * endpoint, and fills the text fields from the reply. Control runs from onCreate to getNetData,
 * then to the asynchronous callback, and on success to updataUI. onCreate relies on initUI having
 * assigned loading and contentLayout by the time super.onCreate returns.
 */
package com.sytevio.siemens_sfll_app.ui.limits;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.LimitsDeatailBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonLimitsDetail;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LimitsDetailActivity extends BaseActivity {

    LinearLayout contentLayout;
    protected RelativeLayout loading;
    TextView txtName;
    TextView txtDate;
    TextView txtApplicationAmount;
    TextView txtApprovedLimit;
    TextView txtUsedLimit;
    TextView txtSurplusAmount;
    TextView txtApplicationPurpose;
    TextView txtRemarks;

    /**
     * Sent as the only query parameter of the request; it is null if the extra was not supplied.
     */
    String ApplicationAmountId;

    /**
     * Shown as the name, because updataUI takes the company name from the Intent rather than from
     * the reply.
     */
    String CompanyName;

    @Override
    protected int getLayout() {
        return R.layout.activity_limits_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner stays visible until the callback hides it, in both the response and the
        // failure paths.
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }

    @Override
    protected void getIntentData() {
        // These keys must match the extras that SalesLimitsHistoryActivity.itemClicked puts into
        // the Intent.
        ApplicationAmountId = getIntent().getStringExtra("ApplicationAmountId");
        CompanyName = getIntent().getStringExtra("CompanyName");
    }

    @Override
    protected void initUI() {
        initTitle();
        // These two views are toggled by the network callback in getNetData.
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtApplicationAmount = (TextView) findViewById(R.id.application_amount);
        txtApprovedLimit = (TextView) findViewById(R.id.approved_limit);
        txtUsedLimit = (TextView) findViewById(R.id.used_limit);
        txtSurplusAmount = (TextView) findViewById(R.id.surplus_amount);
        txtApplicationPurpose = (TextView) findViewById(R.id.application_purpose);
        txtRemarks = (TextView) findViewById(R.id.remarks);

    }

    protected ImageView btnBack;

    protected void initTitle() {
        // The back arrow simply finishes the activity; no state is saved.
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty because the only click handler, the back button's, is attached inline in
     * initTitle.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void getNetData() {
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("ApplicationAmount/GetApplicationAmount"));
        Map<String, String> params = new HashMap<>();
        params.put("ApplicationAmountId", ApplicationAmountId);
        // The map always holds exactly one entry here, so this check always passes and the loop
        // copies that entry into the builder's query parameters.
        if (params != null && params.size() != 0) {
            for (String key : params.keySet()) {
                builder.addParam(key, params.get(key));
            }
        }
        builder.enqueue(new JsonCallBack<JsonLimitsDetail>(JsonLimitsDetail.class) {
            @Override
            public void onResponse(Call call, JsonLimitsDetail response) {
                // Success is compared to the text "true" exactly and case-sensitively; any other
                // value shows the server's Message as a toast instead.
                if (response.Success.equals("true")) {
                    updataUI(response.Data);
                } else {
                    Utils.showToast(LimitsDetailActivity.this.getContext(), response.Message);
                }
                // Both branches reveal the content, so after an unsuccessful reply the toast
                // appears over the unfilled fields.
                loading.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A transport or parse failure closes the screen without showing any message.
                loading.setVisibility(View.GONE);
                LimitsDetailActivity.this.finish();
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }
        });
    }

    /**
     * Fills every field from the reply; amounts arrive as strings and are formatted by
     * StringUtil.formatMoney.
     */
    public void updataUI(final LimitsDeatailBean bean) {
        txtName.setText(CompanyName);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(bean.CreateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        txtDate.setText(sdf.format(date));
        txtApprovedLimit.setText(StringUtil.formatMoney(bean.ApprovedLimit));
        // Used is approved minus available; for example, ApprovedLimit "1000" and AvailableLimit
        // "250" give 750.0, which is passed on as "750.0".
        double used = Double.parseDouble(bean.ApprovedLimit) - Double.parseDouble(bean.AvailableLimit);
        txtUsedLimit.setText(StringUtil.formatMoney(used + ""));
        txtSurplusAmount.setText(StringUtil.formatMoney(bean.AvailableLimit));
        txtSurplusAmount.setText(StringUtil.formatMoney(bean.AvailableLimit));
        // Amount is the amount requested in the application, which is shown apart from the
        // approved limit.
        txtApplicationAmount.setText(StringUtil.formatMoney(bean.Amount));
        txtApplicationPurpose.setText(bean.TypeName);
        txtRemarks.setText(bean.Remarks);
    }
}
