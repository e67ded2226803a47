/*
 * Form for requesting a quota amount for the company named in the intent. The radio group sets a
 * type of 1 or 2. The submit button calls getNetData, which checks that the quota field is not
 * blank and then posts the type, amount and remarks to the add-application-amount endpoint. A
 * successful response opens a finish screen whose text and image depend on the Data field. When
 * that screen returns RESULT_OK under request code 1, this form returns RESULT_OK to its caller
 * and closes.
 */
package com.sytevio.siemens_sfll_app.ui.limits;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCreateLimits;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.FinishActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public class CreateLimitsActivity extends BaseActivity {

    ImageView btnback;
    private RelativeLayout loading;

    RadioGroup radioGroup;
    TextView txtCompanyName, txtQuota, txtRemarks;
    Button btnSubmit;

    /**
     * Defaults to 1, so a submit without touching the radio group still sends TypeId 1; the
     * listener changes it only for radio_1 or radio_2.
     */
    int type = 1;// 1 or 2, set by the radio group
    /**
     * Only displayed in the header; it is not among the posted parameters.
     */
    String CompanyName;
    Map<String, String> params = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void getIntentData() {
        CompanyName = getIntent().getStringExtra("CompanyName");
    }

    @Override
    protected void initUI() {
        // Wires the back button before the form views are looked up.
        initTitle();
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        txtCompanyName = (TextView) findViewById(R.id.txt_company_name);
        txtCompanyName.setText(CompanyName);
        txtQuota = (TextView) findViewById(R.id.txt_expected_application_quota);
        txtRemarks = (TextView) findViewById(R.id.txt_remarks);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_1:
                        type = 1;
                        break;
                    case R.id.radio_2:
                        type = 2;
                        break;
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit goes through getNetData, so validation and the request share one path.
                getNetData();
            }
        });
    }

    protected void initTitle() {
        btnback = (ImageView) findViewById(R.id.back);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void getNetData() {
        // Only blankness is checked; a value like "   " trims to empty and is rejected, while any
        // non-blank text is sent as Amount.
        if (TextUtils.isEmpty(txtQuota.getText().toString().trim())) {
            Utils.showToast(CreateLimitsActivity.this,R.string.please_enter_expected_application_quota);
        } else {
            loading.setVisibility(View.VISIBLE);
            PostFormBuilder builder = ApiClient.getInstance().postForm()
                    .url(ApiConfig.getUrl("ApplicationAmount/AddApplicationAmount"));
            // A fresh map for each request, so no field from a previous submit survives.
            params = new LinkedHashMap<>();
            // Selecting radio_2, for example, sends TypeId "2".
            params.put("TypeId", type + "");
            params.put("Amount", txtQuota.getText().toString().trim());
            params.put("Remarks", txtRemarks.getText().toString().trim());
            builder.setParam(params);
            builder.enqueue(new JsonCallBack<JsonCreateLimits>(JsonCreateLimits.class) {
                @Override
                public void onResponse(Call call, JsonCreateLimits response) {
                    // Success is compared as text; any other value shows the server's Message as a
                    // toast.
                    if (response.Success.equals("true")) {
                        Intent it = new Intent(getContext(), FinishActivity.class);
                        it.putExtra("title", StringUtil.getString(R.string.application_quota));
                        // A Data value that is null, or anything but the exact text "true" (for
                        // example "false"), selects the no-sales message and adds the alternate
                        // image. Only "true" gives the success message, with no imageId extra.
                        if (response.Data == null||!response.Data.equals("true")) {
                            it.putExtra("info", StringUtil.getString(R.string.LimitedNoSales));
                            it.putExtra("imageId", R.drawable.img_success_no);
                        } else {
                            it.putExtra("info", StringUtil.getString(R.string.LimitedSuccess));
                        }
                        // Request code 1 links to onActivityResult, which forwards RESULT_OK and
                        // closes this form.
                        startActivityForResult(it, 1);
                    } else {
                        Utils.showToast(getContext(), response.Message);
                    }
                    // Hidden on both server outcomes; onFailure also hides it.
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(long currentLength, long totalLength, boolean isDone) {

                }
            });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any other code or result leaves the form open for another attempt.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_create_limits;
    }
}
