/*
 * Runs the vendor sign-up screen: the user enters company, name, mobile number, an SMS code and an
 * optional email and remarks, accepts the agreement, and submits. Tapping the code button checks
 * the number and posts it to Mobile/SendVCode. On success the inner TimeCount locks the button for
 * 120 seconds. Tapping register checks the fields in a fixed order, fills the shared params map
 * and hands it to getNetData, which posts to Mobile/VendorRegister and closes the screen with
 * RESULT_OK on success. The isAgree flag is set either by the checkbox or by the agreement screen
 * returning RESULT_OK.
 */
package com.sytevio.siemens_sfll_app.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

public class VendorRegisterActivity extends BaseActivity implements View.OnClickListener {

    ImageView btnBack;
    EditText editName;
    EditText editPhone;
    EditText editEmail;
    EditText editRemarks;
    EditText editCompany;
    EditText editCode;
    TextView btnGetCode;
    Button btnRegister;
    CheckBox checkBox;
    TextView btnAgree;
    /**
     * Form values for the register request. register() replaces this with a new map on every tap,
     * so getNetData only sends values that passed the latest round of checks.
     */
    Map<String, String> params = new LinkedHashMap<>();
    /**
     * Countdown that keeps the code button locked after a code is sent. It is created in initUI,
     * and onDestroy calls it without a null check.
     */
    private TimeCount time;
    private RelativeLayout loading;
    /**
     * Set by the checkbox listener and by onActivityResult. register refuses to submit while it is
     * false.
     */
    protected boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register_vendor;
    }

    @Override
    protected void initUI() {
        btnAgree = (TextView) findViewById(R.id.txt_agree);
        // 120000 ms in steps of 1000 ms, so the code button shows whole seconds counting down from
        // about 120s before it unlocks.
        time = new TimeCount(120000L, 1000);

        checkBox = (CheckBox) findViewById(R.id.register_check_box);
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(this);
        editName = (EditText) findViewById(R.id.register_edit_name);
        editPhone = (EditText) findViewById(R.id.register_edit_phone);
        editEmail = (EditText) findViewById(R.id.register_edit_email);
        editRemarks = (EditText) findViewById(R.id.register_edit_remarks);
        editCompany = (EditText) findViewById(R.id.register_edit_company);
        editCode = (EditText) findViewById(R.id.register_edit_code);
        btnGetCode = (TextView) findViewById(R.id.register_btn_get_code);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps isAgree in step with the box, including when onActivityResult ticks it.
                isAgree = b;
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VendorRegisterActivity.this, RegisterExceptionActivity.class);
                intent.putExtra("agreementType", "2");
                // Request code 1 is the value onActivityResult matches to tick the box once this
                // screen returns RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });

        String read = StringUtil.getString(R.string.read_and_agree);
        String declare = StringUtil.getString(R.string.SIEMENS_financial_leasing_Disclaimer);
        // The single space joins the two strings, so the second string starts at read.length() + 1.
        SpannableStringBuilder builder = new SpannableStringBuilder(read + " " + declare);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Utils.getColor(getContext(), R.color.text_black));
        // Only the second string gets the text_black colour. For example, if read has 4 chars and
        // declare has 6, the text has 11 chars and the span covers 5..11.
        builder.setSpan(blackSpan, read.length() + 1, read.length() + declare.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        btnAgree.setText(builder);
    }

    /**
     * Asks the server to text a code to the typed number. It returns without a message on an empty
     * number, because onClick has already shown that toast. The loading overlay is shown for the
     * request and hidden again on failure and on every reply.
     */
    protected void getCode() {
        if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        PostFormBuilder builder = ApiClient.getInstance().postForm().url(ApiConfig.getUrl("Mobile/SendVCode"));
        // The trimmed phone number is sent under the Name key.
        builder.addParam("Name", editPhone.getText().toString().trim());
        builder.addParam("Type", "2");

        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, JsonBase response) {
                // Only a successful send locks the button and starts the countdown. On refusal the
                // server's Message is shown and the button stays usable for another try.
                if (response.Success.equals("true")) {
                    btnGetCode.setClickable(false);
                    time.start();
                } else {
                    Utils.showToast(VendorRegisterActivity.this, response.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks. Calling onFinish directly then puts back the get_code
        // text and makes the button clickable again, which cancel alone does not do.
        time.cancel();
        time.onFinish();
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void getNetData() {
        PostFormBuilder builder = ApiClient.getInstance().postForm().url(ApiConfig.getUrl("Mobile/VendorRegister"));
        // Sends whatever register() put into params, so it must run only after register has
        // checked and filled the map.
        builder.setParam(params);
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase base) {
                if (base.Success.equals("true")) {
                    // RESULT_OK is set before finish so the caller learns the registration went
                    // through. A server refusal keeps the screen open and shows its Message
                    // instead.
                    VendorRegisterActivity.this.setResult(RESULT_OK);
                    VendorRegisterActivity.this.finish();
                    Utils.showToast(VendorRegisterActivity.this, R.string.register_success);
                } else {
                    Utils.showToast(VendorRegisterActivity.this, base.Message);
                }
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

    /**
     * Checks the fields in this order and stops at the first failure with its own toast: company,
     * name, phone present, phone format, code, email format (only when an email is typed),
     * agreement. Only when all checks pass are the six values put into params, the overlay shown
     * and getNetData called.
     */
    protected void register() {
        params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(editCompany.getText().toString().trim())) {
            Utils.showToast(VendorRegisterActivity.this, R.string.please_enter_company);
            return;
        } else if (TextUtils.isEmpty(editName.getText().toString().trim())) {
            Utils.showToast(VendorRegisterActivity.this, R.string.please_enter_name);
            return;
        } else if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
            Utils.showToast(VendorRegisterActivity.this, R.string.please_enter_number);
            return;
        } else if (!Pattern.matches("^(1[0-9]{10})$", editPhone.getText().toString().trim())) {
            Utils.showToast(VendorRegisterActivity.this, R.string.phone_cant_rule);
            return;
        } else if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
            Utils.showToast(VendorRegisterActivity.this, R.string.please_enter_code);
            return;
        } else if (!TextUtils.isEmpty(editEmail.getText().toString().trim())
                && !Pattern.matches("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$",
                editEmail.getText().toString().trim())) {
            Utils.showToast(VendorRegisterActivity.this, R.string.email_cant_rule);
            return;
        } else if (!isAgree) {
            Utils.showToast(VendorRegisterActivity.this, R.string.plese_read_and_agree);
            return;
        } else {
            params.put("Name", editName.getText().toString().trim());
            params.put("MobilePhoneNo", editPhone.getText().toString().trim());
            params.put("Code", editCode.getText().toString().trim());
            params.put("CompanyName", editCompany.getText().toString().trim());
            // Email and remarks are always sent, as empty strings when left blank.
            params.put("Email", editEmail.getText().toString().trim());
            params.put("Remarks", editRemarks.getText().toString().trim());
        }
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }

    @Override
    public void onClick(View v) {
        // Back reports RESULT_CANCELED to the caller. The code button repeats register's phone
        // checks, so getCode only runs for 11 digits starting with 1.
        switch (v.getId()) {
            case R.id.back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.register_btn_get_code:
                if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                    Utils.showToast(VendorRegisterActivity.this, R.string.please_enter_number);
                    return;
                } else {
                    if (!Pattern.matches("^(1[0-9]{10})$", editPhone.getText().toString().trim())) {
                        Utils.showToast(VendorRegisterActivity.this, R.string.phone_cant_rule);
                        return;
                    }
                }
                getCode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1, the agreement screen opened by btnAgree, ticks the box.
        // setChecked also fires the checkbox listener, so isAgree ends up true either way.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                checkBox.setChecked(true);
                isAgree = true;
            }
        }
    }

    /**
     * Drives the code button while it is locked. Each tick writes the whole seconds left, so 45500
     * ms left shows "45s". onFinish restores the get_code text and makes the button clickable.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            btnGetCode.setText(R.string.get_code);
            btnGetCode.setClickable(true);
        }
    }
}
