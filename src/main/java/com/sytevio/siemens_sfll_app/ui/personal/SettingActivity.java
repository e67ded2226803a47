/*
 * Builds the settings screen: it shows the app version name and links rows to password change,
 * language choice, the exceptions or agreement page and logout. Each row gets its own click
 * listener in initUI. Logout runs only after the user confirms in LogoutDialog; it then clears the
 * login through LoginManager and finishes with RESULT_OK. The back button finishes with
 * RESULT_CANCELED, so the caller can tell a logout from a plain return.
 */
package com.sytevio.siemens_sfll_app.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.LogoutDialog;
import com.sytevio.siemens_sfll_app.utils.VersionUtils;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity{

    RelativeLayout btnChangePassword,btnLanguage,btnLogout,btnExceptions;
    ImageView btnBack;
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initUI() {
        version=(TextView) findViewById(R.id.version);
        btnChangePassword=(RelativeLayout)findViewById(R.id.btn_change_password);
        btnLanguage=(RelativeLayout)findViewById(R.id.btn_language);
        btnExceptions=(RelativeLayout)findViewById(R.id.btn_exceptions);
        btnLogout=(RelativeLayout)findViewById(R.id.btn_logout);
        // Shows the version name that VersionUtils reads for this context.
        version.setText(VersionUtils.getVersionName(getContext()));
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        btnLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChangeLanguageActivity.class);
                // The language screen is started for a result with request code 1, but
                // onActivityResult here only passes the result on to super.
                startActivityForResult(intent,1);
            }
        });
        btnExceptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ExceptionsActivity.class);
                // Passes agreementType "1" to the exceptions screen; the registration screen
                // passes "2" for its disclaimer.
                intent.putExtra("agreementType","1");

                startActivity(intent);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoutDialog logoutDialog = new  LogoutDialog(getContext());
                // The user is logged out only when the dialog's OnExit callback fires; simply
                // opening the dialog changes nothing.
                logoutDialog.setOnBottomDialogListener(new  LogoutDialog.OnBottomDialogListener() {
                    @Override
                    public void OnExit() {
                        // The login is cleared before RESULT_OK is set, so the caller sees the
                        // logged-out state once this screen closes.
                        LoginManager.logoutUser();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                logoutDialog.showDialog();
            }
        });


        btnBack=(ImageView)findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getIntentData() {

    }
}
