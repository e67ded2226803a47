/*
 * Registers a company-email user in one step. register takes the local part the user typed, adds a
 * fixed domain suffix, checks the resulting address against an email pattern and stores it as Name
 * in params. getNetData then posts params to the SFLL registration endpoint, shows the server's
 * message on rejection, and finishes with RESULT_OK on success. The back button finishes with
 * RESULT_CANCELED.
 */
package com.sytevio.siemens_sfll_app.ui.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class SFLLRegisterActivity extends BaseActivity {

    Button btnRegister;
    ImageView btnBack;
    EditText editEmail;
    /**
     * Request form built by register and sent by getNetData; it holds only the Name key.
     */
    Map<String,String> params=new LinkedHashMap<String,String>();
    RelativeLayout loading;

    @Override
    protected void initUI() {
        editEmail=(EditText)findViewById(R.id.register_edit_email);
        btnRegister=(Button)findViewById(R.id.btn_register);
        loading=(RelativeLayout)findViewById(R.id.loading_layout);
        btnBack=(ImageView)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
    }

    @Override
    protected void getIntentData() {

    }

    /**
     * Clicks are handled by the listeners set in initUI, so this override does nothing.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sfllregister;
    }

    protected void register(){
        // Reset on each attempt so that a failed earlier submit leaves nothing behind.
        params=new LinkedHashMap<String,String>();
        if(TextUtils.isEmpty(editEmail.getText().toString().trim()) ){
            Utils.showToast(this,R.string.please_enter_email);
            return;
        }
        // The user types only the part before the domain; the fixed suffix is added here, so the
        // pattern below mainly checks that part.
        String name=editEmail.getText().toString().trim()+"@company.example";
        //验证邮箱
        Pattern p= Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,}$");
        Matcher m=p.matcher(name);
        if(!m.matches()){

            Utils.showToast(this,R.string.email_cant_rule);
            return;
        }

        params.put("Name", name);
        // The overlay stays visible until one of the getNetData callbacks hides it.
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }


    @Override
    protected void getNetData() {
        PostFormBuilder builder= ApiClient.getInstance().postForm()
                .url(ApiConfig.getUrl("Mobile/SFLLRegister"));
        builder.setParam(params);

        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase jsonObject) {
                // On success the caller gets RESULT_OK and this screen closes; otherwise the
                // server's Message is shown and the user stays on the form.
                if(jsonObject.Success.equals("true")){
                    setResult(RESULT_OK);
                    Utils.showToast(SFLLRegisterActivity.this,R.string.register_success);
                    finish();
                }else{
                    Utils.showToast(SFLLRegisterActivity.this,jsonObject.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure only hides the overlay and leaves the form as it was, with no
                // message shown.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });
    }
}
