/*
 * Keeps the signed-in user's profile, a login flag and an auth token in one private preferences
 * file. setUser writes every profile field and sets the login flag in a single commit. setToken
 * stores the token on its own, so the two can be written in either order. getUser rebuilds a
 * JsonUser from the stored keys, using empty strings and zeros as defaults, so it never returns
 * null even when nobody has logged in. logoutUser clears the whole file, resetting the flag and
 * the token together.
 */
package com.sytevio.siemens_sfll_app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytevio.siemens_sfll_app.app.MyApplication;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonUser;

/**
 * 登录管理器
 */
public class LoginManager {

    public static final int CUSTOMER_LOGIN = 1;
    public static final int SALES_LOGIN = 2;
    public static final int VANDOR_LOGIN = 3;

    private static final String PREF_NAME = "LoginPref";
    /**
     * Key names for each profile field, shared by setUser and getUser so reads and writes stay
     * matched. Renaming one leaves values already stored under the old name unread.
     */
    public static String DISPLAY = "Display";
    public static String ROLE = "Role";
    public static String ROLE_TYPE = "RoleType";
    public static String COMPANY_ID = "CompanyId";
    public static String COMPANY_NAME_CN = "CompanyNameCN";
    public static String COMPANY_NAME_EN = "CompanyNameEN";
    public static String PRIVILEGE = "Privilege";
    public static String CUSTOMER_HAVE_PAYMENT = "CustomerHavePayment";
    public static String CUSTOMER_HAVE_LIMITATION = "CustomerHaveLimitation";
    public static String INDUSTRY = "Industry";
    public static String ROLES_SIGN = "RolesSign";
    public static String VENDOR_SIGN = "VendorSign";

    /**
     * The login flag and token are stored outside JsonUser and are reachable only through their
     * own getters below.
     */
    private static final String IS_LOGIN = "IsLogIn";
    private static final String TOKEN = "Token";
    public static String ISADMIN = "IsAdmin";


    /**
     * A null field goes through putString, which removes that key, so getUser then returns "" for
     * it.
     */
    public static void setUser(JsonUser user) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DISPLAY, user.Display);
        editor.putInt(ROLE, user.Role);
        editor.putInt(ROLE_TYPE, user.RoleType);
        editor.putString(COMPANY_ID, user.CompanyId);
        editor.putString(COMPANY_NAME_CN, user.CompanyNameCn);
        editor.putString(COMPANY_NAME_EN, user.CompanyNameEn);
        editor.putString(PRIVILEGE, user.Privilege);
        editor.putString(CUSTOMER_HAVE_PAYMENT, user.CustomerHavePayment);
        editor.putString(CUSTOMER_HAVE_LIMITATION, user.CustomerHaveLimitation);
        editor.putString(ROLES_SIGN, user.RolesSign);
        editor.putString(VENDOR_SIGN, user.VendorSign);
        editor.putString(INDUSTRY, user.Industry);
        editor.putBoolean(IS_LOGIN, true);
        // commit is synchronous, so getIsLogin returns true as soon as this returns.
        editor.commit();
    }

    public static JsonUser getUser() {
        JsonUser user = new JsonUser();
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        user.Display = sp.getString(DISPLAY, "");
        // Role and RoleType read as 0 when no user has been stored.
        user.Role = sp.getInt(ROLE, 0);
        user.RoleType = sp.getInt(ROLE_TYPE, 0);
        user.CompanyId = sp.getString(COMPANY_ID, "");
        user.CompanyNameCn = sp.getString(COMPANY_NAME_CN, "");
        user.CompanyNameEn = sp.getString(COMPANY_NAME_EN,"");
        user.Privilege = sp.getString(PRIVILEGE, "");
        user.CustomerHavePayment = sp.getString(CUSTOMER_HAVE_PAYMENT, "");
        user.CustomerHaveLimitation = sp.getString(CUSTOMER_HAVE_LIMITATION, "");
        user.RolesSign = sp.getString(ROLES_SIGN, "");
        user.VendorSign = sp.getString(VENDOR_SIGN, "");
        user.Industry = sp.getString(INDUSTRY,"");
        return user;
    }

    public static void setToken(String token) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public static String getToken() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Gives an empty string, not null, when no token was stored or after logout.
        return sp.getString(TOKEN, "");
    }

    public static boolean getIsLogin() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Only setUser sets this flag to true; once logoutUser removes it, the default of false
        // applies again.
        return sp.getBoolean(IS_LOGIN, false);
    }

    public static void logoutUser() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in this file, including the token, not just the profile fields.
        editor.clear();
        editor.commit();
    }
}
