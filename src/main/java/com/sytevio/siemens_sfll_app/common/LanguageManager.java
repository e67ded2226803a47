/*
 * Persists the chosen UI language as an int in a private preferences file and applies it to
 * Android resources. setLanguage saves the choice and then calls setAppLanguage, which rewrites
 * the application Resources configuration in place. setLocal instead derives a context carrying
 * the stored locale and returns it. Every reader defaults to CHINESE when nothing is stored and
 * maps unknown values to Chinese, so only ENGLISH changes the outcome. onConfigurationChanged runs
 * both paths.
 */
package com.sytevio.siemens_sfll_app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.sytevio.siemens_sfll_app.app.MyApplication;

import java.util.Locale;

public class LanguageManager {
    public static final int CHINESE = 0;
    public static final int ENGLISH = 1;

    private static final String TAG = "LocalManageUtil";

    private static final String PREF_NAME = "LanguagePref";
    private static final String LANGUAGE_TYPE = "LanguageType";


    public static void setLanguage(Context context, int languageType) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LANGUAGE_TYPE, languageType);
        editor.commit();
        setAppLanguage(context);
    }

    /**
     * Maps the stored type to a two-letter code: ENGLISH gives "en", and CHINESE or an unknown
     * value such as 5 gives "zh".
     */
    public static String getLanguageParam() {
        switch (getLanguageType()) {
            case CHINESE:
                return "zh";
            case ENGLISH:
                return "en";
            default:
                return "zh";
        }
    }

    /**
     * Reads through the application instance so no context is needed; the overload below reads the
     * same-named file through the given context.
     */
    public static int getLanguageType() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(LANGUAGE_TYPE, CHINESE);
    }

    public static int getLanguageType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(LANGUAGE_TYPE, CHINESE);
    }

    public static Locale getLocale(Context context) {
        int language = getLanguageType(context);
        switch (language) {
            case CHINESE:
                return Locale.CHINA;
            case ENGLISH:
                return Locale.ENGLISH;
            default:
                return Locale.CHINA;
        }
    }

    /**
     * 对应用使用的语言信息进行转换
     *
     * @param context 配置多语言类时的上下文
     * @return 配置好多语言的上下文
     */
    public static Context setLocal(Context context) {
        return updateResources(context, getLocale(context));
    }

    /**
     * 更新资源的语言配置
     *
     * @param locale  待更新的语言信息
     */
    private static Context updateResources(Context context, Locale locale) {
        // Also changes the process-wide default locale, which affects locale-sensitive formatting
        // everywhere.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy, so on API 17 and up the original Resources stay unchanged.
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            // The locale only takes effect through the returned context, so callers must use the
            // return value.
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            // Before API 17 the shared Resources are updated in place and the original context is
            // returned unchanged.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }


    /**
     * 对应用使用的语言信息进行转换
     */
    public static void setAppLanguage(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        // This is the live configuration object, so the assignments below change it directly
        // before updateConfiguration applies them.
        Configuration config = resources.getConfiguration();
        Locale locale = getLocale(context.getApplicationContext());
        config.locale = locale;
        // 注意Android新版本的区分
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 resource selection follows the locale list, so both the default list and
            // the configuration's list are set to the single chosen locale.
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        }
        // updateConfiguration
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(config, dm);
    }

    /**
     * 对应用使用的语言信息进行转换
     */
    public static void onConfigurationChanged(Context context) {
        // setLocal is called for its effect on the default locale, and setAppLanguage then updates
        // the application resources.
        setLocal(context);
        setAppLanguage(context);
    }

}
