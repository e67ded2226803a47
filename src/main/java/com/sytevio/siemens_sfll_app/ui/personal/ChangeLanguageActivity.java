/*
 * Screen with two radio buttons for the app's language. initUI checks the button for the stored
 * language before attaching the listener, so that first check is not treated as a change. A later
 * change saves the new language and restarts the app from MainActivity.
 */
package com.sytevio.siemens_sfll_app.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LanguageManager;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.MainActivity;

/**
 * 切换语言: stores the choice, then starts MainActivity afresh in a cleared task, so every screen
 * is rebuilt in the chosen language and the home tab shows.
 */
public class ChangeLanguageActivity extends BaseActivity {

    ImageView btnBack;
    RadioGroup languageGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_change_language;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initUI() {
        btnBack = (ImageView) findViewById(R.id.back);
        // The activity itself is the click listener; onClick handles only the back view.
        btnBack.setOnClickListener(this);
        languageGroup = (RadioGroup) findViewById(R.id.language_group);
        // Any stored type other than ENGLISH shows the Chinese button as checked.
        languageGroup.check(LanguageManager.getLanguageType() == LanguageManager.ENGLISH
                ? R.id.language_english : R.id.language_chinese);
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stored before MainActivity starts, so the choice is in place when the new task
                // builds its screens.
                LanguageManager.setLanguage(getContext(), checkedId == R.id.language_english
                        ? LanguageManager.ENGLISH : LanguageManager.CHINESE);
                Intent intent = new Intent(getContext(), MainActivity.class);
                // CLEAR_TASK together with NEW_TASK finishes every activity in the task, so none
                // of them keeps the old language.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
