/*
 * Handles customer sign-up: the user asks for a verification code for a mobile number, fills in
 * contact and company details, accepts a disclaimer and submits. Asking for a code goes from
 * onClick through getCode to the send-code endpoint; on success a two-minute TimeCount locks the
 * get-code button and shows the seconds left. register checks the fields in a fixed order, fills
 * the shared params map and calls getNetData, which posts that map to the registration endpoint
 * and finishes with RESULT_OK on success. Agreement is tracked in isAgree, which follows the
 * checkbox and is also set when the disclaimer screen returns RESULT_OK.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    Button btnRegister;
    ImageView btnBack;
    TextView btnGetCode;
    EditText editPhone,editCode,editPost,editName,editTelephone,editArea,editEXT,editCompany,editEmail;
    /**
     * Form fields for the registration request, rebuilt by register and read by getNetData;
     * LinkedHashMap keeps the keys in insertion order.
     */
    Map<String,String> params=new LinkedHashMap<String,String>();
    private RelativeLayout loading;
    /**
     * Countdown that keeps the get-code button locked after a code has been sent; created once in
     * initUI and reused for each send.
     */
    private TimeCount time;
    TextView  btnAgree;
    /**
     * Whether the user has accepted the disclaimer; register refuses to submit while it is false.
     */
    protected boolean isAgree=false;
    CheckBox checkBox;

    @Override
    protected void initUI() {
        btnAgree=(TextView)findViewById(R.id.txt_agree);
        // 120000 ms total with a 1000 ms tick gives a 120-second lock with one label update per
        // second.
        time = new TimeCount(120000, 1000);

        checkBox=(CheckBox) findViewById(R.id.register_check_box);

        loading=(RelativeLayout)findViewById(R.id.loading_layout);
        btnBack=(ImageView)findViewById(R.id.back);
        btnBack.setOnClickListener(this);
        editPost=(EditText)findViewById(R.id.register_edit_position);
        editName=(EditText)findViewById(R.id.register_edit_name);
        editPhone=(EditText)findViewById(R.id.register_edit_phone);
        editEmail=(EditText)findViewById(R.id.register_edit_email);
        editArea=(EditText)findViewById(R.id.register_edit_area);
        editTelephone=(EditText)findViewById(R.id.register_edit_telephone);
        editEXT=(EditText)findViewById(R.id.register_edit_extension_number);
        editCompany=(EditText)findViewById(R.id.register_edit_company);

        editCode=(EditText)findViewById(R.id.register_edit_code);
        btnGetCode=(TextView)findViewById(R.id.register_btn_get_code);
        btnRegister=(Button)findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps isAgree in step with the checkbox, including when onActivityResult checks
                // it in code.
                isAgree=b;
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the disclaimer screen with request code 1, so onActivityResult can tick
                // the checkbox when that screen returns RESULT_OK.
                Intent intent=new Intent(RegisterActivity.this,RegisterExceptionActivity.class);
                intent.putExtra("agreementType","2");//2：SIEMENS金融租赁网站免责声明

                startActivityForResult(intent,1);
            }
        });

        String read=StringUtil.getString(R.string.read_and_agree);
        String declare=StringUtil.getString(R.string.SIEMENS_financial_leasing_Disclaimer);
        // A single space joins the two strings, so the span offsets below add 1 to skip it.
        SpannableStringBuilder style=new SpannableStringBuilder(read+" "+declare);

        // Colours only the disclaimer part: if read has 5 characters and declare has 10, the span
        // runs from 6 to 16, leaving the lead-in text and the space unchanged.
        style.setSpan(new ForegroundColorSpan(Utils.getColor(getContext(),R.color.text_black)),
                read.length()+1,read.length()+declare.length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        btnAgree.setText(style);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    /**
     * Requests a verification code for the entered number; onClick has already checked the format,
     * and this method only guards against an empty field.
     */
    protected void getCode(){
        if(TextUtils.isEmpty(editPhone.getText().toString().trim())){
            return;
        }
        // Disables the button before the request so that repeated taps cannot send several codes
        // while one is in flight.
        btnGetCode.setClickable(false);
        loading.setVisibility(View.VISIBLE);
        PostFormBuilder builder= ApiClient.getInstance().postForm()
                .url(ApiConfig.getUrl("Mobile/SendVCode"));

        builder.addParam("Name",editPhone.getText().toString().trim());
        // The request is a form with the mobile number as Name and a fixed Type of "2".
        builder.addParam("Type","2");


        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase jsonObject) {
                if(jsonObject.Success.equals("true")){
                    btnGetCode.setClickable(false);
                    // On success the button stays disabled and the countdown starts;
                    // TimeCount.onFinish re-enables it once the 120 seconds are up.
                    time.start();
                }else{
                    // On a server rejection the button is enabled again so the user can retry at
                    // once, and the server's message is shown.
                    btnGetCode.setClickable(true);
                    Utils.showToast(RegisterActivity.this,jsonObject.Message);
                }
                loading.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed network call also re-enables the button and hides the loading overlay,
                // but it shows no message.
                btnGetCode.setClickable(true);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });
    }

    @Override
    protected void upDataUI() {

    }

    /**
     * Updates the get-code button while the lock runs and restores its label and clickability when
     * the lock ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            btnGetCode.setText(R.string.get_code);
            btnGetCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Integer division drops the remainder, so 119500 ms left shows "119s".
            btnGetCode.setText(millisUntilFinished /1000+"s");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks; calling onFinish straight after restores the
        // button's label and clickability.
        time.cancel();
        time.onFinish();
    }

    @Override
    protected void getNetData() {
        // Sends whatever register last placed in params; register shows the loading overlay before
        // calling this, and both callbacks hide it.
        PostFormBuilder builder= ApiClient.getInstance().postForm()
                .url(ApiConfig.getUrl("Mobile/CustomerRegister"));
        builder.setParam(params);

        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase jsonObject) {
                if(jsonObject.Success.equals("true")){
                    // Reports RESULT_OK to the caller and closes the screen before showing the
                    // success toast.
                    setResult(RESULT_OK);
                    finish();
                    Utils.showToast(RegisterActivity.this,R.string.register_success);
                }else{
                    Utils.showToast(RegisterActivity.this,jsonObject.Message);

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

    protected void register(){
        // A fresh map for each attempt, so values from an earlier submit never leak into this one.
        params=new LinkedHashMap<String,String>();
        // The checks run in this order: name, mobile number present, mobile format, code, email
        // format (only if given), company, agreement. The first failure shows a toast and stops.
        if(TextUtils.isEmpty(editName.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_name);
            return;
        } if(TextUtils.isEmpty(editPhone.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_number);
            return;
        }
        //验证手机号
        Pattern p = Pattern.compile("^(1[0-9]{10})$");
        Matcher m = p.matcher(editPhone.getText().toString().trim());
        // The pattern needs exactly 11 digits starting with 1: "13800000000" passes, while
        // "1380000000" (10 digits) and "23800000000" fail.
        if(!m.matches()) {
            Utils.showToast(this,R.string.phone_cant_rule);
            return;
        }


        if(TextUtils.isEmpty(editCode.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_code);
            return;
        }

        // Email is optional. It is checked only when given, and the last dot-separated part must
        // be 2 to 6 letters or digits.
        if(!TextUtils.isEmpty(editEmail.getText().toString().trim()) ){
            Pattern p2= Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$");
            Matcher m2=p2.matcher(editEmail.getText().toString().trim());
            if(!m2.matches()){

                Utils.showToast(this,R.string.email_cant_rule);
                return;
            }
        }

        if(TextUtils.isEmpty(editCompany.getText().toString().trim())){
            Utils.showToast(this,R.string.please_enter_company);
            return;
        }

        if(!isAgree ){
            Utils.showToast(this, R.string.plese_read_and_agree);
            return;
        }

        // The area code, telephone and extension are never validated and are sent even when empty.
        params.put("MobilePhoneNo", editPhone.getText().toString().trim());
        params.put("Email", editEmail.getText().toString().trim());
        params.put("CompanyName", editCompany.getText().toString().trim());
        params.put("Name", editName.getText().toString().trim());
        params.put("PhoneAreaNo", editArea.getText().toString().trim());
        params.put("PhoneNo", editTelephone.getText().toString().trim());
        params.put("PhoneExtNo", editEXT.getText().toString().trim());
        params.put("Code",editCode.getText().toString().trim());
        loading.setVisibility(View.VISIBLE);
        getNetData();

    }


    @Override
    public void onClick(View view) {
        // The back button cancels, btn_register validates and submits, and the get-code button
        // checks the mobile number before asking for a code.
        switch (view.getId()){
            case R.id.back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.register_btn_get_code:
                // This repeats the phone checks from register, so a code is asked for only when
                // the number is non-empty and in an 11-digit form starting with 1.
                if(TextUtils.isEmpty(editPhone.getText().toString().trim())){
                    Utils.showToast(this,R.string.please_enter_number);
                    return;
                }
                //验证手机号
                Pattern p = Pattern.compile("^(1[0-9]{10})$");
                Matcher m = p.matcher(editPhone.getText().toString().trim());
                if(!m.matches()) {
                    Utils.showToast(this,R.string.phone_cant_rule);
                    return;
                }
                getCode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from request 1 (the disclaimer screen) counts as agreement; any other
        // result leaves the checkbox as it was.
        if(resultCode== RESULT_OK){
            switch (requestCode){
                case 1:
                    checkBox.setChecked(true);
                    isAgree=true;
                    break;
            }
        }
    }
}
