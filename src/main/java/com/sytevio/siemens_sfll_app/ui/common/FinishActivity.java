/*
 * Shows a result page whose title, message and optional image come from the "title", "info" and
 * "imageId" extras. Both the on-screen back button and the hardware back key set RESULT_OK before
 * closing. So a caller sees a success result when the page is left either way.
 */
package com.sytevio.siemens_sfll_app.ui.common;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LanguageManager;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;

/**
 * 完成后返回提示信息
 */
public class FinishActivity extends BaseActivity {
    TextView txtTitle;
    TextView txtInfo;
    ImageView btnback;
    ImageView imageView;
    String title;
    String info;
    int imageId;
    @Override
    protected int getLayout() {
        return R.layout.activity_base_finish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        title = getIntent().getStringExtra("title");
        info = getIntent().getStringExtra("info");
        // -1 marks a missing image, because it is the default when the extra is absent.
        imageId = getIntent().getIntExtra("imageId",-1);
    }

    protected void initTitle() {
        btnback = (ImageView)findViewById(R.id.back);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();
        txtTitle = (TextView)findViewById(R.id.title);
        txtInfo = (TextView)findViewById(R.id.txt_info);
        imageView = (ImageView)findViewById(R.id.imageview);
        txtTitle.setText(title);
        txtInfo.setText(info);

        //根据语言类型调整字体大小
        if(LanguageManager.getLanguageType() == LanguageManager.ENGLISH){
            // English text is shown at 15sp, and every other language at 18sp.
            txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        }else{
            txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        }

        // Without an imageId, the ImageView keeps whatever its layout defines.
        if(imageId != -1){
            imageView.setImageResource(imageId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here instead of by the default, so the caller gets RESULT_OK rather than
        // the default cancel result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }
}
