package com.sytevio.siemens_sfll_app.ui.personal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.OneBtnDialog;
import com.sytevio.siemens_sfll_app.common.StableContent;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 忘记密码: the sales user types the part of the address before the @, as on the login screen,
 * and the server sends the e-mail that lets the password be reset.
 */
public class ForgetPasswordActivity extends BaseActivity {

    ImageView btnBack;
    EditText editEmail;
    Button btnSubmit;
    RelativeLayout loading;
    Map<String, String> params = new LinkedHashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initUI() {
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        editEmail = (EditText) findViewById(R.id.forget_edit_email);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    protected void submit() {
        params = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(editEmail.getText().toString().trim())) {
            Utils.showToast(this, R.string.please_enter_email);
            return;
        }
        // Only the typed part is checked (EMAIL_RULE's local part): the fixed domain's
        // seven-letter top level would fail EMAIL_RULE's {2,6}.
        if (!Pattern.matches("^[a-zA-Z0-9_.-]+$", editEmail.getText().toString().trim())) {
            Utils.showToast(this, R.string.email_cant_rule);
            return;
        }
        params.put("Email", editEmail.getText().toString().trim() + "@company.example");
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }

    @Override
    protected void getNetData() {
        PostFormBuilder builder = ApiClient.getInstance().postForm()
                .url(ApiConfig.getUrl(StableContent.POST_FORGET_PASSWORD_EMAIL_AUTHORIZE));
        builder.setParam(params);
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase jsonBase) {
                if (jsonBase.Success.equals("true")) {
                    new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.forget_password_email_sent), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, getFragmentManager());
                } else {
                    Utils.showToast(getContext(), jsonBase.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long total, long current, boolean isUploading) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }
}
