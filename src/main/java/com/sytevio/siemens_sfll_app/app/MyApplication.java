package com.sytevio.siemens_sfll_app.app;

import android.app.Application;

import com.sytevio.siemens_sfll_app.common.LanguageManager;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // StringUtil reads strings through the application, so it takes the saved language too.
        LanguageManager.setAppLanguage(this);
    }
}
