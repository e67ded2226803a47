/*
 * Shows the request description for one industry. The industry's Text and Value arrive as intent
 * extras, getData sends Value as the Id parameter to the Industry/GetVisitRecordRequestDescription
 * endpoint, and the reply's Description is written into the info text. The loading overlay is
 * shown from onCreate and hidden when the request ends, and a failed request closes the screen.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonIndustris;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonVisitRequestDescription;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class VisitTipsAcitiviy extends BaseActivity {

    protected LinearLayout contentLayout;
    protected TextView name, info;
    /**
     * The industry chosen by the caller, rebuilt from the Text and Value extras; only Value is
     * used by the request.
     */
    protected JsonIndustris jsonIndustris;

    protected ImageView btnBack;
    protected RelativeLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loading is used right after super.onCreate returns, so it must already have been looked
        // up; the only assignment is in initUI.
        loading.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    protected void getIntentData() {
        // A new object is built on each call, and a missing extra leaves the matching field null
        // because getStringExtra returns null for absent keys.
        jsonIndustris = new JsonIndustris();
        jsonIndustris.Text = getIntent().getStringExtra("Text");
        jsonIndustris.Value = getIntent().getStringExtra("Value");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_visit_tips_acitiviy;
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
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        loading = (RelativeLayout) findViewById(R.id.loading_layout);

        name = (TextView) findViewById(R.id.txt_name);
        info = (TextView) findViewById(R.id.txt_info);


    }

    @Override
    public void onClick(View v) {
    }

    public void getData() {
        GetBuilder getBuilder = ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("Industry/GetVisitRecordRequestDescription"));
        Map<String, String> tmpParams = new HashMap<String, String>();
        // Id carries the industry Value; with one entry, the loop below adds only this parameter.
        tmpParams.put("Id", jsonIndustris.Value);
        if (tmpParams != null && tmpParams.size() != 0) {
            Set<String> keySet = tmpParams.keySet();
            for (String key : keySet) {
                getBuilder.addParam(key, tmpParams.get(key));
            }
        }
        getBuilder
                .enqueue(new JsonCallBack<JsonVisitRequestDescription>(JsonVisitRequestDescription.class) {

                    @Override
                    public void onProgress(long currentLength, long totalLength, boolean isDone) {
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On failure, the content is revealed and the activity finishes at once,
                        // which returns the user to the previous screen.
                        loading.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        finish();
                    }

                    @Override
                    public void onResponse(Call call, JsonVisitRequestDescription response) {

                        // Any Success other than "true" shows the server's Message as a toast and
                        // leaves info unchanged. The content area is still made visible
                        // afterwards.
                        if (response.Success.equals("true")) {
                            info.setText(response.Data.Description);
                        } else {
                            Utils.showToast(getContext(), response.Message);
                        }
                        loading.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
    }
}
