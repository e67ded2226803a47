/*
 * Stores a single first-run flag in its own private preferences file; the flag reads as true until
 * setFirstRun writes a value.
 */
package com.sytevio.siemens_sfll_app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytevio.siemens_sfll_app.app.MyApplication;

public class FirstRun {
    private static final String PREF_NAME = "FirstRun";
    private static final String IS_FIRST_RUN = "IsFirstRun";

    /**
     * 设置第一次运行标志位
     *
     * @param isFirstRun true为第一次运行，false为否。
     */
    public static void setFirstRun(boolean isFirstRun) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_FIRST_RUN, isFirstRun);
        // commit writes synchronously, so isFirstRun sees the new value as soon as this returns.
        editor.commit();
    }

    /**
     * 获取是否第一次运行标志位
     *
     * @return true为第一次运行（未设置时默认），false为否。
     */
    public static boolean isFirstRun() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The default of true makes a fresh install or cleared app data count as a first run.
        return sp.getBoolean(IS_FIRST_RUN, true);
    }
}
