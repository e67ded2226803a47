/*
 * Small UI helpers: short toasts, dp-to-pixel conversion and color lookup.
 */
package com.sytevio.siemens_sfll_app.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class Utils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null message (a reply without one) shows an empty toast.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static int convertDpToPixel(int dp, Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 2.625 is 7.875,
        // plus 0.5 gives 8.375, cast to 8 rather than 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(Context context, int colorRes) {
        // ContextCompat resolves the color on both old and new API levels.
        return ContextCompat.getColor(context, colorRes);
    }
}
