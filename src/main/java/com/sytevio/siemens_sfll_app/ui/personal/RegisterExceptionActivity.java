/*
 * Reuses the agreement screen with its own layout and adds an agree button. Agreeing sets
 * RESULT_OK before finishing; back finishes without setting a result, which the caller receives as
 * RESULT_CANCELED.
 */
package com.sytevio.siemens_sfll_app.ui.personal;

import android.view.View;
import android.widget.Button;

import com.sytevio.siemens_sfll_app.R;

/**
 * The agreement shown during registration. Agreeing returns RESULT_OK, which ticks the
 * registration's agreement box.
 */
public class RegisterExceptionActivity extends ExceptionsActivity {

    Button btnAgree;

    @Override
    protected int getLayout() {
        return R.layout.activity_register_exception;
    }

    @Override
    protected void initUI() {
        // super.initUI must run first: it binds back and the text view and starts the agreement
        // request.
        super.initUI();
        btnAgree = (Button) findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_agree:
                setResult(RESULT_OK);
                finish();
                break;
            // Back and any other id go to the parent's handler.
            default:
                super.onClick(view);
        }
    }
}
