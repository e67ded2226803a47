/*
 * Common response envelope whose Success flag decides whether a call succeeded.
 */
package com.sytevio.siemens_sfll_app.bean;

import android.text.TextUtils;

public class JsonBase {

    /**
     * StatusCode : 00
     * Token :
     * Message : null
     * Success : 0
     */

    public String StatusCode; //00,01,99;
    public String Token;
    public String Message;
    public String Success;//:1表示成功,0表示失败

    /**
     * True only for the exact string "1"; "0", null, or any other text such as " 1" gives false.
     */
    public boolean isResultOk() {
        if (TextUtils.equals(Success, "1")) {
            return true;
        } else {
            return false;
        }
    }
}
