/*
 * Loads agreement text from the server and shows it in a text view. getIntentData reads the
 * agreement type from the intent. initUI binds the views, shows the loading overlay and starts the
 * request at once, so agreementType must already be read when initUI runs for the request to carry
 * it. The reply's Data.Agreement fills the text view; an unsuccessful reply shows its Message as a
 * toast.
 */
package com.sytevio.siemens_sfll_app.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonExceptions;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import okhttp3.Call;

/**
 * 协议界面: shows the agreement of the type given in the "agreementType" extra.
 */
public class ExceptionsActivity extends BaseActivity {

    ImageView btnBack;
    TextView txtAgreement;
    RelativeLayout loading;
    /**
     * Value of the "agreementType" extra, null if the intent lacks it; it is sent as the
     * AgreementType query parameter.
     */
    String agreementType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_exceptions;
    }

    @Override
    protected void getIntentData() {
        agreementType = getIntent().getStringExtra("agreementType");
    }

    @Override
    protected void initUI() {
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        txtAgreement = (TextView) findViewById(R.id.txt_agreement);
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(this);
        // The overlay stays visible until a reply or a failure arrives.
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }

    @Override
    protected void getNetData() {
        // A GET request, so the agreement type goes into the query rather than a posted form.
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("MobileAgreement/GetMobileAgreement"));
        builder.addParam("AgreementType", agreementType);
        builder.enqueue(new JsonCallBack<JsonExceptions>(JsonExceptions.class) {
            @Override
            public void onResponse(Call call, JsonExceptions response) {
                if (response.Success.equals("true")) {
                    txtAgreement.setText(response.Data.Agreement);
                } else {
                    // On an unsuccessful reply the text view keeps its previous content.
                    Utils.showToast(getContext(), response.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A failure leaves the text view as it was and shows no message.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only back is handled here; RegisterExceptionActivity passes every id it does not handle
        // up to this switch.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
