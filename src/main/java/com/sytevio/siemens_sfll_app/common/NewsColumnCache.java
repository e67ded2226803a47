/*
 * Keeps one news column (ColumnId, Title, BannerUrl) in a private SharedPreferences file. Each
 * save overwrites the previous one, and each read builds a fresh JsonColumn from the file.
 */
package com.sytevio.siemens_sfll_app.common;

import android.app.Activity;
import android.content.SharedPreferences;

import com.sytevio.siemens_sfll_app.app.MyApplication;
import com.sytevio.siemens_sfll_app.bean.JsonColumn;

public class NewsColumnCache {

    private static final String PREF_NAME = "NewsCache";
    public static String COLUMN_ID = "ColumnId";
    public static String TITLE = "Title";
    public static String BANNER_URL = "BannerUrl";

    public static void setNewsColumn(JsonColumn bean) {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences(PREF_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(COLUMN_ID, bean.ColumnId);
        editor.putString(TITLE, bean.Title);
        editor.putString(BANNER_URL, bean.BannerUrl);
        // commit writes synchronously on the calling thread, and its success result is ignored. A
        // null field is stored as a removal, so it reads back as an empty string.
        editor.commit();
    }

    public static JsonColumn getNewsColumnCache() {
        JsonColumn bean = new JsonColumn();
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences(PREF_NAME,
                Activity.MODE_PRIVATE);
        bean.ColumnId = preferences.getString(COLUMN_ID, "");
        bean.Title = preferences.getString(TITLE, "");
        bean.BannerUrl = preferences.getString(BANNER_URL, "");
        return bean;
    }

}
