package com.sytevio.siemens_sfll_app.utils;

import android.content.Context;

public class PaymentImageUtils {

    /**
     * The drawable id of that name, or 0 when there is none.
     */
    public static int convertStrNameToID(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
