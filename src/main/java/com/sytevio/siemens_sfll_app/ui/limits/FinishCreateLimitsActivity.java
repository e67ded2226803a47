/*
 * Confirmation screen shown after a limit request. It returns RESULT_OK to its caller whether the
 * user taps the on-screen back arrow or presses the hardware back key.
 */
package com.sytevio.siemens_sfll_app.ui.limits;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;

public class FinishCreateLimitsActivity extends BaseActivity {

    ImageView btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void getIntentData() {

    }


    @Override
    protected void initUI() {

        initTitle();
    }

    protected void initTitle() {
        btnback = (ImageView) findViewById(R.id.back);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller sees RESULT_OK on this path, just as on the back-key path below.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK, finishes and returns false instead of passing the key to
        // the superclass, so the default back handling does not run; every other key goes to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_finish_create_limits;
    }
}
