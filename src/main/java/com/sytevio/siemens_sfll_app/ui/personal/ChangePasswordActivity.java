/*
 * Collects the old and new password, posts them as a form and, on a successful reply, shows a
 * one-button dialog whose button closes the screen. initUI binds the views and routes both buttons
 * to onClick. The submit button leads to submit, which fills params and then calls getNetData,
 * which sends params to the url built from path. path and successMessage are fields, so a subclass
 * can reuse the whole flow with another endpoint and message by setting them in its initUI. The
 * loading overlay is shown before the request and hidden when a reply or a failure arrives.
 */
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

import okhttp3.Call;

/**
 * 修改密码: changes the password of the logged-in account.
 */
public class ChangePasswordActivity extends BaseActivity {

    ImageView btnBack;
    EditText editOldPassword, editNewPassword;
    Button btnSubmit;
    RelativeLayout loading;
    /**
     * Form fields kept in insertion order. It is rebuilt on each submit, so keys from an earlier
     * attempt never carry over, and it must be filled before getNetData runs, since that sends
     * whatever it holds.
     */
    Map<String, String> params = new LinkedHashMap<String, String>();
    // ForgetPasswordActivity posts its form the same way, to its own path.
    String path = StableContent.CHANGE_PASSWORD;
    /**
     * String resource shown in the success dialog; a subclass replaces it together with path.
     */
    int successMessage = R.string.change_password_success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initUI() {
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        editOldPassword = (EditText) findViewById(R.id.edit_old_password);
        editNewPassword = (EditText) findViewById(R.id.edit_new_password);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Both fields are trimmed, so input of only spaces counts as empty: a toast asks for the
     * password and no request is sent. An old password typed as "  abc " is posted as "abc".
     */
    protected void submit() {
        params = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(editOldPassword.getText().toString().trim())
                || TextUtils.isEmpty(editNewPassword.getText().toString().trim())) {
            Utils.showToast(this, R.string.please_enter_password);
            return;
        }
        params.put("OldPassword", editOldPassword.getText().toString().trim());
        params.put("NewPassword", editNewPassword.getText().toString().trim());
        // The overlay covers the time the request is pending; it is hidden in both onResponse and
        // onFailure.
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }

    @Override
    protected void getNetData() {
        PostFormBuilder builder = ApiClient.getInstance().postForm()
                .url(ApiConfig.getUrl(path));
        builder.setParam(params);
        // The class is passed so the reply can be parsed into a JsonBase.
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase jsonBase) {
                // Success is compared as the text "true"; any other value takes the else branch
                // and shows the server's Message.
                if (jsonBase.Success.equals("true")) {
                    new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(successMessage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing only from the dialog's button keeps the screen up until
                            // the user has read the success message.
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
                // A network failure only hides the overlay: no message is shown and the form stays
                // filled for another try.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids other than these two are ignored.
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
