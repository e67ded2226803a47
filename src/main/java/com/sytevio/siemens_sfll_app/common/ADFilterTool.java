/*
 * Reports whether a URL contains any entry of the adBlockUrl string array as a substring, stopping
 * at the first match; no match gives false.
 */
package com.sytevio.siemens_sfll_app.common;

import android.content.Context;

import com.sytevio.siemens_sfll_app.R;

/**
 * 用于广告过滤
 */
public class ADFilterTool {

    public static boolean hasAd(Context context, String url) {
        String[] list = context.getResources().getStringArray(R.array.adBlockUrl);
        for (String adUrl : list) {
            if (url.contains(adUrl)) {
                return true;
            }
        }
        return false;
    }
}
