/*
 * Shows a dialog where the user enters a phone number and a verification code, asks the server to
 * send that code, and hands both values to a listener on submit. The get-code and submit paths
 * check the phone field the same way: after trimming it must be non-empty and be 1 followed by ten
 * digits. A successful code request starts a 120-second countdown that relabels the get-code
 * button each second and keeps it unclickable until the timer ends or the view is destroyed. Views
 * and the timer are created in onCreateView, so methods that touch them need the view to exist
 * first.
 */
package com.sytevio.siemens_sfll_app.ui.common;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.regex.Pattern;

import okhttp3.Call;

public class LeavingMessageDailog extends DialogFragment {

    View mView;

    public void setOnSubmitClickedListener(OnSubmitClickedListener onSubmitClickedListener) {
        this.onSubmitClickedListener = onSubmitClickedListener;
    }

    /**
     * Only works after onCreateView has assigned loading; the caller passes a View visibility
     * constant such as View.VISIBLE or View.GONE.
     */
    public void setLoadingVisibility(int visibility) {
        loading.setVisibility(visibility);
    }



    /**
     * Receives the trimmed phone and code once submit passes validation; if it is null, a valid
     * submit does nothing.
     */
    OnSubmitClickedListener onSubmitClickedListener;

    ImageView btnClose;
    Button btnSubmit;
    EditText editPhone;
    EditText editCode;
    private RelativeLayout loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created again for each new view, so onDestroyView always cancels the timer that belongs
        // to the current button.
        time = new TimeCount(120000, 1000);//构造CountDownTimer对象
        mView = inflater.inflate(R.layout.view_leaving_message_dialog, container);
        btnClose = mView.findViewById(R.id.btn_close);
        loading = mView.findViewById(R.id.loading_layout);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeavingMessageDailog.this.dismiss();
            }
        });
        btnSubmit = mView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one toast shows:
                // first an empty phone, then a phone that is not 1 followed by ten digits, then an
                // empty code.
                if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                    Utils.showToast(getActivity(), R.string.please_enter_number);
                } else if (!Pattern.matches("^(1[0-9]{10})$", editPhone.getText().toString().trim())) {
                    Utils.showToast(getActivity(), R.string.phone_cant_rule);
                } else if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                    Utils.showToast(getActivity(), R.string.please_enter_code);
                } else {
                    if (onSubmitClickedListener != null) {
                        onSubmitClickedListener.OnSubmitClick(editPhone.getText().toString().trim(), editCode.getText().toString().trim());
                    }
                }
            }
        });


        editPhone = mView.findViewById(R.id.login_edit_phone);
        editCode = mView.findViewById(R.id.login_edit_code);

        // btnGetCode is a TextView field declared below this method; it is both the request button
        // and the countdown display.
        btnGetCode = mView.findViewById(R.id.login_get_code);
        btnGetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        return mView;
    }

    TextView btnGetCode;
    TimeCount time;

    /**
     * Runs the same phone checks as submit, then posts the trimmed phone as Name with Type 2 to
     * Mobile/SendVCode. The countdown starts only when the response's Success field is the string
     * "true". Any other response shows the server's Message as a toast. A network failure shows
     * nothing and leaves the button clickable.
     */
    protected void getCode() {
        if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
            Utils.showToast(getActivity(),R.string.please_enter_number);
        } else if (!Pattern.matches("^(1[0-9]{10})$", editPhone.getText().toString().trim())) {
            Utils.showToast(getActivity(),R.string.phone_cant_rule);
        } else {
            PostFormBuilder postFormBuilder = ApiClient.getInstance().postForm().url(ApiConfig.getUrl("Mobile/SendVCode"));
            postFormBuilder.addParam("Name", editPhone.getText().toString().trim());
            postFormBuilder.addParam("Type", "2");
            //获取验证码
            postFormBuilder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
                @Override
                public void onFailure(Call call, Exception e) {
                }

                @Override
                public void onResponse(Call call, JsonBase jsonObject) {
                    if (jsonObject.Success.equals("true")) {
                        time.start();
                    } else {
                        Utils.showToast(getActivity(), jsonObject.Message);
                    }
                }

                @Override
                public void onProgress(long progress, long total, boolean done) {
                }

            });
        }
    }

    /**
     * Uses a fixed tag, so the dialog can be looked up in the FragmentManager under that name.
     */
    public void show(FragmentManager manager) {
        show(manager, "ButtonDialogFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown and puts the get-code button back to its idle text and clickable
        // state when the view is torn down.
        time.cancel();
        time.onFinish();
    }


    //倒计时 和需要显示的控件
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickable is cleared on every tick, so a tap during the countdown sends no new
            // request; the label is whole seconds left, e.g. 45500 ms becomes 45s.
            btnGetCode.setClickable(false);
            btnGetCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Also called directly from onDestroyView to restore the idle label without waiting
            // for the timer to run out.
            btnGetCode.setText(R.string.get_code);
            btnGetCode.setClickable(true);
        }
    }

    /**
     * Called with both values already trimmed and validated.
     */
    public interface OnSubmitClickedListener {
        void OnSubmitClick(String phone, String code);
    }

}
