/*
 * Shows an inquiry's details through the inherited detail screen and adds a claim button to it.
 * Pressing the button opens a two-button confirmation dialog. Confirming posts the inquiry id to
 * the sales close-inquiry endpoint, with the loading overlay shown while the request runs. If the
 * success flag is "true", a finish screen is started with request code 1. When that screen returns
 * RESULT_OK, this activity passes RESULT_OK back to its own caller and closes.
 */
package com.sytevio.siemens_sfll_app.ui.inquiry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.ui.common.FinishActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public class TaskInquiryDetailActivity extends InquiryDetailActivity {

    Button btnClaime;
    /**
     * Rebuilt on every submit, so values from an earlier attempt never carry over; LinkedHashMap
     * keeps the form fields in insertion order.
     */
    protected Map<String, String> saveParams = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initUI() {
        // Runs the inherited setup first, so its views and fields exist before the claim button is
        // added on top.
        super.initUI();

        btnClaime = (Button) findViewById(R.id.btn_claime);
        // Made visible here whatever state the layout gives the button.
        btnClaime.setVisibility(View.VISIBLE);
        btnClaime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TwoBtnDialog().show(getContext().getResources().getString(R.string.tips),
                        getContext().getResources().getString(R.string.confirm_claim),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the positive button sends the request; the negative
                                // listener is empty, so dismissing the dialog leaves the inquiry
                                // unchanged.
                                submit(2);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }, getFragmentManager());
            }
        });
    }

    public void submit(final int type) {
        saveParams = new LinkedHashMap<>();
        // InquiryId comes from the parent detail screen and is the only field sent.
        saveParams.put("Id", InquiryId);

        loading.setVisibility(View.VISIBLE);
        PostFormBuilder builder = ApiClient.getInstance().postForm()
                .url(ApiConfig.getUrl("Inquiry/SalesCloseInquiryByID"));
        builder.setParam(saveParams);
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase response) {
                // Success arrives as text, so only the exact string "true" counts; any other value
                // shows the server's Message as a toast and keeps this screen open.
                if (response.Success.equals("true")) {
                    Intent it = new Intent(getContext(), FinishActivity.class);
                    it.putExtra("title", StringUtil.getString(R.string.inquiry));
                    it.putExtra("info", StringUtil.getString(R.string.you_have_claimed_success));
                    // Request code 1 is what onActivityResult checks to pass the result up.
                    startActivityForResult(it, 1);
                } else {
                    Utils.showToast(getContext(), response.Message);
                }
                // Hidden after either branch; onFailure below also hides it, so the overlay does
                // not stay up after a network error.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both checks are needed: only the finish screen started above uses code 1, and only its
        // RESULT_OK closes this screen; any other result leaves the details open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }

    }
}
