/*
 * Lets a user leave a message with a name and text, which is posted as a form to the server. For
 * logged-in users the name is filled in and locked, and they submit directly behind the page's
 * loading overlay. Guests instead get a non-cancelable LeavingMessageDailog that collects a phone
 * number and a verification code. Its submit stores them in mPhone and mCode and calls
 * getNetData(true). The reply handler confirms success with a dialog that returns RESULT_OK, or
 * keeps the guest dialog open after a failure.
 */
package com.sytevio.siemens_sfll_app.ui.common;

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
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.OneBtnDialog;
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
 * 留言界面
 */
public class LeavingMessageActivity extends BaseActivity {

    EditText txtComment;
    EditText editName;
    Button btnSubmit;
    /**
     * Created only on the guest path and null for a logged-in user, which is why the reply
     * handlers check it before use.
     */
    LeavingMessageDailog leavingMessageDailog;
    //按钮监听
    ImageView btnBack;
    //参数
    Map<String, String> params = new LinkedHashMap<>();
    //未登录时提交所用的手机号和手机验证码
    protected String mPhone;
    protected String mCode;
    private RelativeLayout loading;

    @Override
    protected int getLayout() {
        return R.layout.activity_leaving_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initUI() {
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtComment = (EditText) findViewById(R.id.txt_comment);
        editName = (EditText) findViewById(R.id.edit_name);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判空
                if (TextUtils.isEmpty(editName.getText().toString().trim())) {
                    // The name is checked before the message, so when both are empty only the name
                    // prompt appears.
                    Utils.showToast(getContext(), R.string.please_enter_name);
                } else if (TextUtils.isEmpty(txtComment.getText().toString().trim())) {
                    Utils.showToast(getContext(), R.string.please_input_message_content);
                }else{
                    // Logged-in users send at once. Guests must first enter a phone number and
                    // verification code in the dialog, which then submits with both attached.
                    if (LoginManager.getIsLogin()) {
                        // Only this path shows the page overlay; the guest path shows the dialog's
                        // own loading view instead.
                        loading.setVisibility(View.VISIBLE);
                        getNetData(false);
                    } else {
                        //加入弹窗
                        leavingMessageDailog = new LeavingMessageDailog();
                        // The back key and a touch outside the dialog cannot close it while the
                        // phone number and code are being entered.
                        leavingMessageDailog.setCancelable(false);
                        leavingMessageDailog.setOnSubmitClickedListener(new LeavingMessageDailog.OnSubmitClickedListener() {
                            @Override
                            public void OnSubmitClick(String phone, String code) {
                                // Phone and code are kept in fields because getNetData reads them
                                // from there, not from parameters.
                                mPhone = phone;
                                mCode = code;
                                leavingMessageDailog.setLoadingVisibility(View.VISIBLE);
                                getNetData(true);
                            }
                        });
                        leavingMessageDailog.show(getFragmentManager());
                    }
                }
            }
        });
        // Logged-in users post under their Display name and cannot edit it, so the name check
        // above passes unless Display is empty.
        if (LoginManager.getIsLogin()) {
            editName.setEnabled(false);
            editName.setText(LoginManager.getUser().Display);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 提交留言
     *
     * @param withPhoneAndCode true时附带手机号和验证码
     */
    protected void getNetData(boolean withPhoneAndCode) {
        PostFormBuilder builder = ApiClient.getInstance().postForm();
        builder.url(ApiConfig.getUrl("LeaveComments/AddLeaveComments"));
        // A new map on every call keeps fields from an earlier attempt out. For example, phone and
        // code are present only when withPhoneAndCode is true.
        params = new LinkedHashMap<>();
        params.put("Message", txtComment.getText().toString().trim());
        // TypeId is always "2" for messages sent from this screen.
        params.put("TypeId", "2");

        params.put("UserName", editName.getText().toString().trim());
        if (withPhoneAndCode) {
            //未登录用户需附带手机号和验证码
            params.put("ContactInformation", mPhone);
            params.put("MobileVerificationCode", mCode);
        }

        builder.setParam(params);
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase jsonBase) {
                // Success is compared as the string "true".
                if (jsonBase.Success.equals("true")) {
                    OneBtnDialog oneBtnDialog = new OneBtnDialog();
                    oneBtnDialog.show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.leaving_message_success), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, getFragmentManager());
                    // The guest dialog closes only on success. The confirmation dialog is shown
                    // first, and its button returns RESULT_OK and finishes the screen.
                    if (leavingMessageDailog != null) {
                        leavingMessageDailog.setLoadingVisibility(View.GONE);
                        leavingMessageDailog.dismiss();
                    }
                } else {
                    //提交失败
                    if (leavingMessageDailog != null) {
                        // After a rejection the guest dialog stays open with its spinner stopped,
                        // so the phone number or code can be corrected. The server's Message is
                        // then shown as a toast.
                        leavingMessageDailog.setLoadingVisibility(View.GONE);
                    }
                    Utils.showToast(getContext(), jsonBase.Message);
                }
                // Hiding the page overlay does nothing on the guest path, where it was never
                // shown.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure shows no message; it only stops both loading indicators.
                loading.setVisibility(View.GONE);
                // The guest's dialog stays open for a retry, as after a failed reply.
                if (leavingMessageDailog != null) {
                    leavingMessageDailog.setLoadingVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });
    }
}
