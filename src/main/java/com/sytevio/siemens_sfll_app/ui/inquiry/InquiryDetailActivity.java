/*
 * Shows one inquiry, read from the server by the id passed in the launching intent under
 * "InquiryId". The fetch sends that id as the Id query parameter, so it depends on getIntentData
 * having stored it first. A successful answer fills the name, date, amount, product and remark
 * views. Any received answer then hides the loading overlay and reveals the content panel, while a
 * failed request closes the screen.
 */
package com.sytevio.siemens_sfll_app.ui.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.InquiryDetailBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonInquiryDetail;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InquiryDetailActivity extends BaseActivity {

    /**
     * Read from the "InquiryId" extra, and the only input the fetch uses.
     */
    String InquiryId;
    protected ImageView btnBack;
    protected RelativeLayout loading;
    LinearLayout contentLayout;

    TextView txtName;
    TextView txtDate;
    TextView txtMoney;
    TextView txtProduct;
    TextView txtRemarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay stays up until the fetch's onResponse hides it; onFailure closes the screen
        // instead.
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_inquiry_detail;
    }

    @Override
    protected void getIntentData() {
        InquiryId = getIntent().getStringExtra("InquiryId");
    }

    @Override
    public void onClick(View view) {

    }


    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();

        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtMoney = (TextView) findViewById(R.id.money);
        txtProduct = (TextView) findViewById(R.id.products_of_interest);
        txtRemarks = (TextView) findViewById(R.id.remarks);

    }

    @Override
    public void getNetData() {
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Inquiry/GetInquiryDetail"));
        Map<String, String> params = new HashMap<>();
        params.put("Id", InquiryId);

        // params always holds the Id entry at this point, so the loop always adds Id.
        if (params != null && params.size() != 0) {
            for (String key : params.keySet()) {
                builder.addParam(key, params.get(key));
            }
        }

        builder.enqueue(new JsonCallBack<JsonInquiryDetail>(JsonInquiryDetail.class) {
            @Override
            public void onResponse(Call call, JsonInquiryDetail response) {
                if (response.Success.equals("true")) {
                    updataUI(response.Data);
                } else {
                    Utils.showToast(getContext(),response.Message);
                }
                // Both branches hide the overlay and show the content panel, so after a
                // non-success answer the panel appears with only the layout's default texts.
                loading.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
                // A failed request closes the screen rather than showing an empty panel.
                finish();
            }

            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });

    }

    public void updataUI(InquiryDetailBean data) {
        txtName.setText(data.CustomName);

        // The same pattern both parses and reformats, so only the year-month-day part survives.
        // DateFormat.parse reads from the start of the string and ignores trailing text, such as a
        // time part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            date = formatter.parse(data.CreateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            txtDate.setText(formatter.format(date));
        }
        // Amount is shown through StringUtil.formatMoney, while the other fields are shown as
        // received.
        txtMoney.setText(StringUtil.formatMoney(data.Amount));
        txtProduct.setText(data.Product);
        txtRemarks.setText(data.Remark);
    }



}
