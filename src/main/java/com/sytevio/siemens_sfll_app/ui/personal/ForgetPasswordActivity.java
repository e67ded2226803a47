package com.sytevio.siemens_sfll_app.ui.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.StableContent;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

/**
 * 忘记密码: the sales user types the part of the address before the @, as on the login screen,
 * and the server sends the e-mail that lets the password be reset.
 */
public class ForgetPasswordActivity extends ChangePasswordActivity {

    EditText editEmail;

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initUI() {
        super.initUI();
        editEmail = (EditText) findViewById(R.id.forget_edit_email);
        path = StableContent.POST_FORGET_PASSWORD_EMAIL_AUTHORIZE;
        successMessage = R.string.forget_password_email_sent;
    }

    @Override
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
}
