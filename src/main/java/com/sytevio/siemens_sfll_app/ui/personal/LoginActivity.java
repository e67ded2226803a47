/*
 * Drives a three-tab login screen for customer, sales and vendor users, each posting a form to its
 * own server endpoint. Tab clicks and the mode toggle rewrite the shared loginUser and loginModle
 * fields and show or hide input groups to match. login() then reads those two fields to choose
 * which inputs to check, which URL to call and which parameters to send. Customer and vendor log
 * in either by SMS code or by password plus an image code, while sales always uses an email name,
 * password and image code. For the SMS path, getCode() must succeed first, which starts a
 * TimeCount that locks the get-code button for two minutes; a successful login stores the returned
 * user and token in LoginManager and finishes with RESULT_OK.
 */
package com.sytevio.siemens_sfll_app.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonUser;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.CodeUtils;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * The click handlers below use the views and the timer assigned in initUI, so initUI must have run
 * before any tab or button can be clicked.
 */
public class LoginActivity extends BaseActivity {
    /**
     * These role values double as the request codes for the register screens and as the RoleType
     * written onto the logged-in user, so changing a number changes all three uses.
     */
    public static final int VANDOR_LOGIN = 3;
    public static final int SALES_LOGIN = 2;
    public static final int CUSTOMER_LOGIN = 1;

    /**
     * In LOGIN_BY_CODE, login() reads the SMS code field and calls the SMS endpoints; in
     * LOGIN_BY_PASSWORD, it reads the password and image-code fields.
     */
    public static final int LOGIN_BY_CODE = 2;
    public static final int LOGIN_BY_PASSWORD = 1;

    LinearLayout customerLayout, slaesLayout, vandorLayout;
    TextView txtCustomer, txtSales, txtVandor;
    View customerLine, salesLine, vandorLine;
    EditText editPhone, editEmail, editCode, editPassword, editKey;
    TextView btnGetCode, btnRegister,btnForgetPassword;
    ImageView keyImage,btnBack;
    Button btnLogin;
    LinearLayout emailLayout, codeLayout, bottomLayout, keyLayout;
    ImageView btnOtherModle;
    TextView txtTitle, txtModle;
    /**
     * Built in initUI; the tab handlers and onDestroy cancel it, so it must exist before any of
     * them run.
     */
    private TimeCount time;
    /**
     * Both fields start as customer plus SMS mode, matching what init() lays out, and login()
     * branches on them to pick inputs and endpoint.
     */
    private int loginModle = LOGIN_BY_CODE;
    private int loginUser = CUSTOMER_LOGIN;

    /**
     * Overlay shown while a login request is in flight; both login callbacks hide it again.
     */
    private RelativeLayout loading;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initUI() {
        // 120000 ms with 1000 ms ticks gives a two-minute countdown shown in whole seconds; it is
        // created first because the handlers wired below call cancel on it.
        time = new TimeCount(120000, 1000);

        loading = (RelativeLayout) findViewById(R.id.loading_layout);

        customerLayout = (LinearLayout) findViewById(R.id.login_tab_customer);
        slaesLayout = (LinearLayout) findViewById(R.id.login_tab_sales);
        vandorLayout = (LinearLayout) findViewById(R.id.login_tab_vendor);

        txtCustomer = (TextView) findViewById(R.id.login_tab_customer_text);
        txtSales = (TextView) findViewById(R.id.login_tab_sales_text);
        txtVandor = (TextView) findViewById(R.id.login_tab_vendor_text);

        customerLine = findViewById(R.id.login_tab_customer_line);
        salesLine = findViewById(R.id.login_tab_sales_line);
        vandorLine = findViewById(R.id.login_tab_vendor_line);

        vandorLayout.setOnClickListener(OnTabClickListener);
        customerLayout.setOnClickListener(OnTabClickListener);
        slaesLayout.setOnClickListener(OnTabClickListener);

        editPhone = (EditText) findViewById(R.id.login_edit_phone);

        emailLayout = (LinearLayout) findViewById(R.id.login_email_layout);
        editEmail = (EditText) findViewById(R.id.login_edit_background);

        codeLayout = (LinearLayout) findViewById(R.id.login_code_layout);
        editCode = (EditText) findViewById(R.id.login_edit_code);
        btnGetCode = (TextView) findViewById(R.id.login_get_code);
        editPassword = (EditText) findViewById(R.id.login_edit_password);

        keyLayout = (LinearLayout) findViewById(R.id.login_image_code_layout);
        editKey = (EditText) findViewById(R.id.login_image_edit_code);
        keyImage = (ImageView) findViewById(R.id.login_image_code);

        btnGetCode.setOnClickListener(OnBtnClickListener);
        // Draws a first image code; tapping the image replaces it with a freshly drawn one.
        keyImage.setImageBitmap(CodeUtils.getInstance().createBitmap());
        keyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyImage.setImageBitmap(CodeUtils.getInstance().createBitmap());
            }
        });
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        btnForgetPassword = (TextView) findViewById(R.id.btn_forget_password);

        btnLogin.setOnClickListener(OnBtnClickListener);
        btnForgetPassword.setOnClickListener(OnBtnClickListener);
        btnRegister.setOnClickListener(OnBtnClickListener);

        bottomLayout = (LinearLayout) findViewById(R.id.login_bottom_layout);
        btnOtherModle = (ImageView) findViewById(R.id.btn_other_login_modle);
        txtModle = (TextView) findViewById(R.id.btn_login_modle_text);
        btnOtherModle.setOnClickListener(OnBtnClickListener);

        btnBack = (ImageView) findViewById(R.id.back);
        // Sets the same RESULT_OK as a successful login before closing, matching the hardware back
        // key in onKeyDown.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // Runs only after every view above is found, because init() writes to them; the two lines
        // after it give the mode toggle its code-mode icon and label.
        init();

        btnOtherModle.setImageResource(R.drawable.btn_login_mode_normal);
        txtModle.setText(R.string.password_modes);
    }

    @Override
    protected void upDataUI() {

    }

    @Override
    public void onClick(View v) {

    }

    View.OnClickListener OnTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_tab_customer:
                    // Tapping the tab that is already active returns here, so the typed input is
                    // not wiped.
                    if (loginUser == CUSTOMER_LOGIN) return;
                    // cancel stops the ticks, and the direct onFinish call restores the get-code
                    // label and clickability, so a countdown started under one tab does not carry
                    // over to another.
                    time.cancel();
                    time.onFinish();
                    loginUser = CUSTOMER_LOGIN;
                    txtCustomer.setTextColor(getResources().getColor(R.color.text_green));
                    txtSales.setTextColor(getResources().getColor(R.color.text_gray));
                    txtVandor.setTextColor(getResources().getColor(R.color.text_gray));
                    customerLine.setVisibility(View.VISIBLE);
                    salesLine.setVisibility(View.GONE);
                    vandorLine.setVisibility(View.GONE);
                    emailLayout.setVisibility(View.GONE);
                    editEmail.setText("");
                    editPhone.setVisibility(View.VISIBLE);
                    editPassword.setText("");
                    editPhone.setText("");
                    editKey.setText("");
                    editCode.setText("");
                    // Switching to customer always resets to SMS mode; since loginModle is set
                    // just above, the else branch below is the one that runs.
                    loginModle = LOGIN_BY_CODE;
                    btnOtherModle.setImageResource(R.drawable.btn_login_mode_normal);
                    txtModle.setText(R.string.password_modes);

                    if (loginModle == LOGIN_BY_PASSWORD) {
                        editPassword.setVisibility(View.VISIBLE);
                        codeLayout.setVisibility(View.GONE);
                        keyLayout.setVisibility(View.VISIBLE);
                        keyImage.setImageBitmap(CodeUtils.getInstance().createBitmap());
                    } else {
                        editPassword.setVisibility(View.GONE);
                        codeLayout.setVisibility(View.VISIBLE);
                        keyLayout.setVisibility(View.GONE);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);

                    // The forget-password link is only made visible by the sales tab.
                    btnForgetPassword.setVisibility(View.GONE);
                    break;
                case R.id.login_tab_sales:
                    if (loginUser == SALES_LOGIN) return;
                    time.cancel();
                    time.onFinish();
                    loginUser = SALES_LOGIN;
                    txtCustomer.setTextColor(getResources().getColor(R.color.text_gray));
                    txtSales.setTextColor(getResources().getColor(R.color.text_green));
                    txtVandor.setTextColor(getResources().getColor(R.color.text_gray));
                    customerLine.setVisibility(View.GONE);
                    salesLine.setVisibility(View.VISIBLE);
                    vandorLine.setVisibility(View.GONE);
                    // Sales users type an email name instead of a phone number, and the SMS code
                    // group is hidden, so the password and image-code fields are the only
                    // credentials shown.
                    emailLayout.setVisibility(View.VISIBLE);
                    editPhone.setVisibility(View.GONE);
                    editPhone.setText("");
                    codeLayout.setVisibility(View.GONE);
                    editCode.setText("");
                    keyLayout.setVisibility(View.VISIBLE);
                    keyImage.setImageBitmap(CodeUtils.getInstance().createBitmap());
                    btnOtherModle.setImageResource(R.drawable.btn_login_mode_normal);
                    txtModle.setText(R.string.password_modes);
                    editKey.setText("");
                    editPassword.setVisibility(View.VISIBLE);
                    editPassword.setText("");
                    // The bottom layout is hidden for sales; loginModle is not reset here, and
                    // login() does not read it for the sales role.
                    bottomLayout.setVisibility(View.GONE);
                    btnForgetPassword.setVisibility(View.VISIBLE);

                    bottomLayout.setVisibility(View.GONE);
                    break;
                case R.id.login_tab_vendor:
                    if (loginUser == VANDOR_LOGIN) return;
                    time.cancel();
                    // Same reset as the other tabs: stop the countdown and put the get-code button
                    // back to its idle state.
                    time.onFinish();
                    btnForgetPassword.setVisibility(View.GONE);
                    loginUser = VANDOR_LOGIN;
                    txtCustomer.setTextColor(getResources().getColor(R.color.text_gray));
                    txtSales.setTextColor(getResources().getColor(R.color.text_gray));
                    txtVandor.setTextColor(getResources().getColor(R.color.text_green));
                    customerLine.setVisibility(View.GONE);
                    salesLine.setVisibility(View.GONE);
                    vandorLine.setVisibility(View.VISIBLE);
                    emailLayout.setVisibility(View.GONE);
                    editEmail.setText("");
                    editKey.setText("");
                    editPhone.setVisibility(View.VISIBLE);
                    editPhone.setText("");
                    editCode.setText("");
                    editPassword.setText("");
                    // Like the customer tab, vendor restarts in SMS mode, so the else branch below
                    // runs.
                    loginModle = LOGIN_BY_CODE;
                    btnOtherModle.setImageResource(R.drawable.btn_login_mode_normal);
                    txtModle.setText(R.string.password_modes);

                    if (loginModle == LOGIN_BY_PASSWORD) {
                        editPassword.setVisibility(View.VISIBLE);
                        codeLayout.setVisibility(View.GONE);
                        keyLayout.setVisibility(View.VISIBLE);
                        keyImage.setImageBitmap(CodeUtils.getInstance().createBitmap());
                    } else {
                        editPassword.setVisibility(View.GONE);
                        codeLayout.setVisibility(View.VISIBLE);
                        keyLayout.setVisibility(View.GONE);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    View.OnClickListener OnBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_get_code:
                    getCode();
                    break;
                case R.id.btn_login:
                    login();
                    break;
                case R.id.btn_register:
                    // Each role opens its own register screen and passes its role constant as the
                    // request code, so the result can be matched to the role.
                    if (loginUser == CUSTOMER_LOGIN) {
                        Intent intent = new Intent(getContext(), RegisterActivity.class);
                        startActivityForResult(intent, CUSTOMER_LOGIN);
                    } else if (loginUser == SALES_LOGIN) {
                        Intent intent = new Intent(getContext(), SFLLRegisterActivity.class);
                        startActivityForResult(intent, SALES_LOGIN);
                    } else if (loginUser == VANDOR_LOGIN) {
                        Intent intent = new Intent(getContext(), VendorRegisterActivity.class);
                        startActivityForResult(intent, VANDOR_LOGIN);
                    }
                    break;
                case R.id.btn_other_login_modle:
                    // Flips between the two modes and clears the inputs of the mode being left
                    // (the SMS code, or the image code and password), so stale values from the
                    // hidden fields are never sent; the icon and label then show the other mode.
                    if (loginModle == LOGIN_BY_CODE) {
                        loginModle = LOGIN_BY_PASSWORD;
                        editPassword.setVisibility(View.VISIBLE);
                        keyLayout.setVisibility(View.VISIBLE);
                        codeLayout.setVisibility(View.GONE);
                        keyLayout.setVisibility(View.VISIBLE);
                        editCode.setText("");
                        btnOtherModle.setImageResource(R.drawable.btn_login_mode_select);
                        txtModle.setText(R.string.code_modes);
                    } else {
                        loginModle = LOGIN_BY_CODE;
                        keyLayout.setVisibility(View.GONE);
                        editPassword.setVisibility(View.GONE);
                        keyLayout.setVisibility(View.GONE);
                        codeLayout.setVisibility(View.VISIBLE);
                        editKey.setText("");
                        editPassword.setText("");
                        btnOtherModle.setImageResource(R.drawable.btn_login_mode_normal);
                        txtModle.setText(R.string.password_modes);
                    }
                    break;
                case R.id.btn_forget_password:
                    // Opened with startActivity, unlike registration, so no result comes back
                    // here.
                    Intent intent = new Intent(getContext(), ForgetPasswordActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Puts the screen into customer plus SMS mode; unlike the customer tab handler, it does not
     * clear the phone, image-code or SMS-code text and does not touch the timer.
     */
    protected void init() {
        loginUser = CUSTOMER_LOGIN;
        txtCustomer.setTextColor(getResources().getColor(R.color.text_green));
        txtSales.setTextColor(getResources().getColor(R.color.text_gray));
        txtVandor.setTextColor(getResources().getColor(R.color.text_gray));
        customerLine.setVisibility(View.VISIBLE);
        salesLine.setVisibility(View.GONE);
        vandorLine.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        editEmail.setText("");
        editPhone.setVisibility(View.VISIBLE);
        editPassword.setText("");
        loginModle = LOGIN_BY_CODE;

        if (loginModle == LOGIN_BY_PASSWORD) {
            editPassword.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            keyLayout.setVisibility(View.VISIBLE);
            keyImage.setImageBitmap(CodeUtils.getInstance().createBitmap());
        } else {
            editPassword.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            keyLayout.setVisibility(View.GONE);
        }
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns RESULT_OK and finishes in the same way as the back arrow, instead
        // of passing the key on to the superclass.
        if (keyCode == event.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks fields for the current role and mode, showing a toast and returning at the first
     * empty or bad value, then posts the collected params asynchronously; every path that reaches
     * the request has set url.
     */
    protected void login() {
        String url = null;
        // LinkedHashMap keeps the form fields in the order they are put.
        Map<String, Object> params = new LinkedHashMap<>();

        if (loginUser == CUSTOMER_LOGIN) {
            if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                Utils.showToast(LoginActivity.this, R.string.please_enter_number);
                return;
            } else if (!Pattern.matches("^(1[0-9]{10})$", editPhone.getText().toString().trim())) {
                Utils.showToast(LoginActivity.this, R.string.phone_cant_rule);
                return;
            } else {
                if (loginModle == LOGIN_BY_PASSWORD) {
                    if (TextUtils.isEmpty(editPassword.getText().toString().trim())) {
                        Utils.showToast(LoginActivity.this, R.string.please_enter_password);
                        return;
                    } else if (TextUtils.isEmpty(editKey.getText().toString().trim())) {
                        Utils.showToast(LoginActivity.this, R.string.please_enter_code);
                        return;
                    } else {
                        // The password path sends the phone, the password, the typed image code
                        // and CodeUtils.getEcode() together.
                        url = ApiConfig.getUrl("Mobile/CustomerLogin");
                        params.put("Name", editPhone.getText().toString().trim());
                        params.put("Password", editPassword.getText().toString().trim());
                        params.put("Code", editKey.getText().toString().trim());
                        params.put("Ecode", CodeUtils.getEcode());
                    }
                } else {
                    if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                        Utils.showToast(LoginActivity.this, R.string.please_enter_code);
                        return;
                    } else {
                        // The SMS path sends the SMS code under the "Password" key, with no image
                        // code.
                        url = ApiConfig.getUrl("Mobile/CustomerSMSLogin");
                        params.put("Name", editPhone.getText().toString().trim());
                        params.put("Password", editCode.getText().toString().trim());
                    }
                }
            }
        } else if (loginUser == SALES_LOGIN) {
            // Sales ignores loginModle and always needs email name, password and image code.
            if (TextUtils.isEmpty(editEmail.getText().toString().trim())) {
                Utils.showToast(LoginActivity.this, R.string.please_enter_email);
                return;
            } else if (TextUtils.isEmpty(editPassword.getText().toString().trim())) {
                Utils.showToast(LoginActivity.this, R.string.please_enter_password);
                return;
            } else if (TextUtils.isEmpty(editKey.getText().toString().trim())) {
                Utils.showToast(LoginActivity.this, R.string.please_enter_code);
                return;
            } else {
                url = ApiConfig.getUrl("Mobile/SFLLLogin");
                // A fixed domain suffix is appended to the typed text, so the field expects only
                // the part before the @ sign.
                params.put("Name", editEmail.getText().toString().trim() + "@company.example");
                params.put("Password", editPassword.getText().toString().trim());
                params.put("Code", editKey.getText().toString().trim());
                params.put("Ecode", CodeUtils.getEcode());
            }
        } else {
            if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                Utils.showToast(LoginActivity.this, R.string.please_enter_number);
                return;
            } else if (!Pattern.matches("^(1[0-9]{10})$", editPhone.getText().toString().trim())) {
                Utils.showToast(LoginActivity.this, R.string.phone_cant_rule);
                return;
            } else {
                if (loginModle == LOGIN_BY_PASSWORD) {
                    if (TextUtils.isEmpty(editPassword.getText().toString().trim())) {
                        Utils.showToast(LoginActivity.this, R.string.please_enter_password);
                        return;
                    } else if (TextUtils.isEmpty(editKey.getText().toString().trim())) {
                        Utils.showToast(LoginActivity.this, R.string.please_enter_code);
                        return;
                    } else {
                        url = ApiConfig.getUrl("Mobile/VendorLogin");
                        params.put("Name", editPhone.getText().toString().trim());
                        params.put("Password", editPassword.getText().toString().trim());
                        params.put("Code", editKey.getText().toString().trim());
                        params.put("Ecode", CodeUtils.getEcode());
                    }
                } else {
                    if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                        Utils.showToast(LoginActivity.this, R.string.please_enter_code);
                        return;
                    } else {
                        url = ApiConfig.getUrl("Mobile/VendorSMSLogin");
                        params.put("Name", editPhone.getText().toString().trim());
                        params.put("Password", editCode.getText().toString().trim());
                    }
                }
            }
        }
        // Shown only after all checks pass, so an early return never leaves the overlay stuck on
        // screen.
        loading.setVisibility(View.VISIBLE);
        PostFormBuilder builder = ApiClient.getInstance().postForm().url(url);
        builder.setParam(params);
        builder.enqueue(new JsonCallBack<JsonUser>(JsonUser.class) {
            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, JsonUser response) {
                // The success flag is compared as the string "true", not as a boolean.
                if (response.Success.equals("true")) {
                    setResult(RESULT_OK);
                    // RoleType is overwritten with the local role constant (1, 2 or 3) before the
                    // user is stored, so the saved user records which tab was used to log in.
                    response.RoleType = loginUser;
                    LoginManager.setUser(response);
                    LoginManager.setToken(response.Token);
                    finish();
                    Utils.showToast(LoginActivity.this, R.string.login_success);
                } else {
                    // On a rejected login the server's Message text is shown, and the screen stays
                    // open for another try.
                    Utils.showToast(LoginActivity.this, response.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }
        });
    }

    /**
     * Needs only a valid phone number, because the SMS code group is only shown for customer and
     * vendor, both of which use editPhone.
     */
    protected void getCode() {
        if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
            Utils.showToast(LoginActivity.this, R.string.please_enter_number);
            return;
        } else if (!Pattern.matches("^(1[0-9]{10})$", editPhone.getText().toString().trim())) {
            Utils.showToast(LoginActivity.this, R.string.phone_cant_rule);
            return;
        }
        // Sends the phone as Name with Type "1" to the code-sending endpoint.
        PostFormBuilder builder = ApiClient.getInstance().postForm().url(ApiConfig.getUrl("Mobile/SendVCode"));
        builder.addParam("Name", editPhone.getText().toString().trim());
        builder.addParam("Type", "1");
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, JsonBase response) {
                if (response.Success.equals("true")) {
                    // The countdown starts only when the server reports success, so a failed send
                    // leaves the get-code button usable for a retry.
                    time.start();
                } else {
                    Utils.showToast(LoginActivity.this, response.Message);
                }
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inner class so it can reach btnGetCode; each tick disables the button and shows the seconds
     * left, e.g. 119400 ms left shows "119s" by integer division, and onFinish restores the label
     * and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setClickable(false);
            btnGetCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btnGetCode.setText(R.string.get_code);
            btnGetCode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they no longer write to this screen's button after it is destroyed;
        // the onFinish call afterwards returns the button to its idle text.
        time.cancel();
        time.onFinish();
    }
}
