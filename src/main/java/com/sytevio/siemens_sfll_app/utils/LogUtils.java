/*
 * Logging wrappers that write to Android's log only while GlobalResources.debug is true; otherwise
 * every call does nothing. String.valueOf logs a null message as the text "null".
 */
package com.sytevio.siemens_sfll_app.utils;

import android.util.Log;

import com.sytevio.siemens_sfll_app.common.GlobalResources;

public class LogUtils {

    public static void e(String tag, String msg) {
        if (GlobalResources.debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (GlobalResources.debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (GlobalResources.debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
