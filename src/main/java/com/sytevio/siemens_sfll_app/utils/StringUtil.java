/*
 * Reads strings from the application's resources and formats numeric text with two decimals,
 * rounding half up and using US separators on every device locale.
 */
package com.sytevio.siemens_sfll_app.utils;

import com.sytevio.siemens_sfll_app.app.MyApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtil {

    public static String getString(int resId) {
        return MyApplication.getInstance().getResources().getString(resId);
    }

    /**
     * "1234567.8" gives "1,234,567.80".
     */
    public static String formatMoney(String money) {
        return format(money, "#,##0.00");
    }

    /**
     * "12.345" gives "12.35".
     */
    public static String formatNumber(String number) {
        return format(number, "0.00");
    }

    /**
     * Text that is not a number is returned as it is.
     */
    private static String format(String value, String pattern) {
        try {
            // Locale.US fixes the separators, so a device in a comma-decimal locale still gets
            // "1,234.50".
            DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
            format.setRoundingMode(RoundingMode.HALF_UP);
            // BigDecimal parses the exact decimal text, so "2.675" rounds to "2.68"; the double
            // nearest 2.675 lies slightly below it and would round to 2.67.
            return format.format(new BigDecimal(value.trim()));
        } catch (RuntimeException e) {
            // A non-number throws NumberFormatException and null throws NullPointerException. Both
            // are RuntimeExceptions, so null comes back as null.
            return value;
        }
    }
}
