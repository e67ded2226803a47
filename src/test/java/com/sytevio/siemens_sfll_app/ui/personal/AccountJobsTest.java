/*
 * Robolectric tests drive the account screens through their real activities against the stub
 * server's database. They cover login for each role, registration by SMS code or by email,
 * forgotten and changed passwords, the settings screen, language, logout and a dropped token. Each
 * test starts MainActivity, clicks through to a screen and delivers activity results by hand. The
 * intent peeked before follow is stored in request, and back or receiveResult replays the child's
 * result code to main, so MainActivity reacts as it would after a real return. The helpers
 * loggedInAs, guestHome, home and icon read the field main, so every new MainActivity is assigned
 * to it before those checks. Wherever the account data decides an expected value, it is read from
 * server.db rather than written as a literal.
 */
package com.sytevio.siemens_sfll_app.ui.personal;

import static com.sytevio.siemens_sfll_app.TestSupport.CUSTOMER;
import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.VENDOR;
import static com.sytevio.siemens_sfll_app.TestSupport.follow;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.startMain;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LanguageManager;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.ui.MainActivity;
import com.sytevio.siemens_sfll_app.ui.fragment.HomeFragment;
import com.sytevio.siemens_sfll_app.utils.CodeUtils;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Db;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The MainActivity that the assertion helpers inspect. login, openLogin and the language
     * switch each replace it.
     */
    private MainActivity main;
    /**
     * Start intent of the child activity last opened from main, either login or settings, kept so
     * that child's result can be passed back through receiveResult. It is peeked rather than
     * taken, so follow still finds the started activity.
     */
    private Intent request;

    /**
     * Runs after every test and sets the app back to Chinese. A test that switches to English, or
     * fails halfway through the switch, then cannot leave later tests reading English strings
     * where they expect the Chinese toast literals.
     */
    @After
    public void chinese() {
        LanguageManager.setLanguage(RuntimeEnvironment.getApplication(), LanguageManager.CHINESE);
    }

    @Test
    public void eachKindLogsInAndTheTabsFollowTheRole() {
        // Each account is checked and then logged out, so the next login starts with no user.
        for (String name : new String[]{CUSTOMER, VENDOR, SALES[1]}) {
            main = login(name);
            loggedInAs(name);
            LoginManager.logoutUser();
        }
        // The second half repeats the vendor login through the form. The stored password is read
        // from the database, so it is not hard-coded.
        String password = Db.str(server.db.find("accounts", "Name", VENDOR), "Password");
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_tab_vendor).performClick();
        passwordLogin(login, VENDOR, password);
        // The form's click does not wait; back waits for LoginActivity to finish and hands its
        // result to main before loggedInAs inspects main.
        back(login);
        loggedInAs(VENDOR);
    }

    @Test
    public void customerAndVendorRegisterWithTheSmsCodeAndLogIn() {
        // The two numbers differ only in the last digit, and vendor is taken from it. The number
        // ending in 1 gives false and a customer registration; the number ending in 3 gives true
        // and a vendor one, which the RoleType check of 1 or 3 later confirms.
        for (String phone : new String[]{"13711110001", "13711110003"}) {
            boolean vendor = phone.endsWith("3");
            LoginActivity login = openLogin();
            if (vendor) login.findViewById(R.id.login_tab_vendor).performClick();
            login.findViewById(R.id.btn_register).performClick();
            Class<? extends Activity> cls = vendor ? VendorRegisterActivity.class : RegisterActivity.class;
            Activity reg = follow(login, cls);
            type(reg, R.id.register_edit_name, "新用户" + phone);
            type(reg, R.id.register_edit_company, "新公司" + phone);
            type(reg, R.id.register_edit_phone, phone);
            reg.findViewById(R.id.register_btn_get_code).performClick();
            // The test types the code that the stub SMS service recorded for this phone, not a
            // fixed value, so it waits until one exists.
            waitUntil(() -> server.sms.lastCode(phone) != null);
            type(reg, R.id.register_edit_code, server.sms.lastCode(phone));

            reg.findViewById(R.id.txt_agree).performClick();
            // The agreement intent is peeked before follow consumes it, because receiveResult
            // needs it later together with the agreement screen's result code.
            Intent agree = shadowOf(reg).peekNextStartedActivity();
            RegisterExceptionActivity ex = follow(reg, RegisterExceptionActivity.class);
            // The registration agreement is type 2, unlike type 1 shown in settings. Its text is
            // compared with the database row once the screen has loaded it.
            waitUntil(() -> agreement("2").equals(text(ex, R.id.txt_agreement)));
            ex.findViewById(R.id.btn_agree).performClick();
            // Robolectric does not return results by itself, so the agreement screen's result code
            // is delivered to reg by hand. The checkbox assertion below proves that reg acts on
            // that result.
            shadowOf(reg).receiveResult(agree, shadowOf(ex).getResultCode(), null);
            assertTrue(((CheckBox) reg.findViewById(R.id.register_check_box)).isChecked());

            reg.findViewById(R.id.btn_register).performClick();
            // Success finishes the registration screen. The toast and the new account row are
            // checked only after that.
            waitUntil(reg::isFinishing);
            assertEquals(reg.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
            // The new account is stored with the phone number in its Name column, which is why it
            // is looked up by phone.
            JsonObject a = server.db.find("accounts", "Name", phone);
            assertEquals(vendor ? "3" : "1", Db.str(a, "RoleType"));
            assertEquals("新公司" + phone, Db.str(a, "CompanyNameCn"));

            main = login(phone);
            loggedInAs(phone);
            LoginManager.logoutUser();
        }
    }

    @Test
    public void salesRegistersAndLogsInWithTheMailedPassword() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_tab_sales).performClick();
        login.findViewById(R.id.btn_register).performClick();
        SFLLRegisterActivity reg = follow(login, SFLLRegisterActivity.class);
        // Only the local part of the address is typed. The account name used at login below ends
        // in a domain the test never types.
        type(reg, R.id.register_edit_email, "new.sales");
        reg.findViewById(R.id.btn_register).performClick();
        waitUntil(reg::isFinishing);

        main = login("new.sales@company.example");
        loggedInAs("new.sales@company.example");
    }

    @Test
    public void forgottenPasswordIsMailedForAKnownAddressOnly() {
        // copy makes a second sales account under a new name and keeps its starting password, so
        // the later change can be detected without touching the shared account.
        String old = Db.str(copy(SALES[1], "forget@company.example"), "Password");
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_tab_sales).performClick();
        login.findViewById(R.id.btn_forget_password).performClick();
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        type(forget, R.id.forget_edit_email, "nobody");
        expect(forget, R.id.btn_submit, "该邮箱未注册");
        // As at sales registration, only the local part is typed, and it matches the copied
        // account.
        type(forget, R.id.forget_edit_email, "forget");
        forget.findViewById(R.id.btn_submit).performClick();
        // The OneBtnDialog fragment marks the end of a successful request. After it appears, the
        // stored password must differ from the old one, and the login below must work with the new
        // one.
        waitUntil(() -> forget.getFragmentManager().findFragmentByTag("OneBtnDialog") != null);
        assertNotEquals(old, Db.str(server.db.find("accounts", "Name", "forget@company.example"), "Password"));
        main = login("forget@company.example");
        loggedInAs("forget@company.example");
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        // The copy inherits the source customer's password. The old password typed below relies on
        // that value being 123456.
        JsonObject a = copy(CUSTOMER, "13711110005");
        SettingActivity set = openSettings(login("13711110005"));
        set.findViewById(R.id.btn_change_password).performClick();
        ChangePasswordActivity change = follow(set, ChangePasswordActivity.class);
        type(change, R.id.edit_old_password, "123456");
        type(change, R.id.edit_new_password, "654321");
        change.findViewById(R.id.btn_submit).performClick();
        // a is the row object that insert returned, so every poll rereads its Password until the
        // server has stored the new value.
        waitUntil(() -> "654321".equals(Db.str(a, "Password")));

        LoginManager.logoutUser();
        LoginActivity login = openLogin();
        // The old password must now be refused with the wrong-credentials toast before the new one
        // is tried on the same form.
        passwordLogin(login, "13711110005", "123456");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the password is retyped. The phone and the image code stay as passwordLogin typed
        // them.
        type(login, R.id.login_edit_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        back(login);
        loggedInAs("13711110005");
    }

    @Test
    public void settingsShowTheVersionAndTheAgreement() {
        SettingActivity set = openSettings(login(CUSTOMER));
        assertEquals("1.0", text(set, R.id.version));
        set.findViewById(R.id.btn_exceptions).performClick();
        ExceptionsActivity ex = follow(set, ExceptionsActivity.class);
        // Settings shows agreement type 1. The text is compared once it has loaded.
        waitUntil(() -> agreement("1").equals(text(ex, R.id.txt_agreement)));
    }

    @Test
    public void languageSwitchesToEnglishAndBack() {
        // The row is read once. Its Display value and company names give the expected texts in
        // both languages.
        JsonObject a = server.db.find("accounts", "Name", CUSTOMER);
        main = login(CUSTOMER);
        // English first and then Chinese, so the second pass also checks that switching back
        // restores the Chinese strings.
        for (String lang : new String[]{"en", "zh"}) {
            SettingActivity set = openSettings(main);
            set.findViewById(R.id.btn_language).performClick();
            ChangeLanguageActivity change = follow(set, ChangeLanguageActivity.class);
            change.findViewById("en".equals(lang) ? R.id.language_english : R.id.language_chinese).performClick();
            // The language screen starts a new MainActivity. The test builds it from that intent
            // and makes it main, because the old instance shows the old language.
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(change).getNextStartedActivity()).setup().get();
            tab5(main);
            // Expected texts come from string(lang, id), which is resolved for that locale, not
            // from the app's current resources.
            assertEquals(string(lang, R.string.tab_my), text(main, R.id.title));
            assertEquals(string(lang, R.string.welcome_to) + Db.str(a, "Display"), text(main, R.id.name));
            // English shows CompanyNameEn and Chinese shows CompanyNameCn.
            assertEquals(Db.str(a, "en".equals(lang) ? "CompanyNameEn" : "CompanyNameCn"), text(main, R.id.txt_company_name));
        }
    }

    @Test
    public void logoutFromSettingsReturnsToTheGuestHome() {
        main = login(SALES[1]);
        SettingActivity set = openSettings(main);
        set.findViewById(R.id.btn_logout).performClick();
        // Logout asks for confirmation in a dialog, and btn_exit confirms it. The login state is
        // already cleared before main receives the settings result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertFalse(LoginManager.getIsLogin());
        // request holds the settings intent stored by openSettings. Replaying the result and
        // idling the looper lets MainActivity go back to the guest home.
        shadowOf(main).receiveResult(request, shadowOf(set).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        guestHome();
    }

    @Test
    public void droppedTokenLogsOutWithTheErrorTokenDialog() {
        main = login(CUSTOMER);
        // The token is replaced with a value the server does not know, so the request that tab 5
        // makes is answered with the token error.
        LoginManager.setToken("dropped");
        tab5(main);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_token), shadowOf(dialog).getMessage().toString());
        // A phone refuses an app a system alert window: the dialog is an application window on the screen in front.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
        // The dialog shares main's window token, so it belongs to the activity window in front of
        // the user.
        assertEquals(main.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
        // The user is already logged out while the dialog is showing, not only after it is
        // confirmed.
        assertFalse(LoginManager.getIsLogin());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        guestHome();
    }

    @Test
    public void loginInputChecksAndServerRefusalsShowTheirToasts() {
        // The checks run in the order the form applies them. Each expect clears the toast first,
        // so every message must come from its own click.
        LoginActivity login = openLogin();
        expect(login, R.id.btn_login, login.getString(R.string.please_enter_number));
        // A ten-digit number breaks the phone rule, both for requesting a code and for logging in.
        type(login, R.id.login_edit_phone, "2380000000");
        expect(login, R.id.login_get_code, login.getString(R.string.phone_cant_rule));
        expect(login, R.id.btn_login, login.getString(R.string.phone_cant_rule));
        type(login, R.id.login_edit_phone, CUSTOMER);
        expect(login, R.id.btn_login, login.getString(R.string.please_enter_code));
        // With a trailing x the code cannot match any code that was sent, so login gets the
        // wrong-code toast.
        type(login, R.id.login_edit_code, "000000x");
        expect(login, R.id.btn_login, "验证码错误");
        // Switches to password mode, where an empty password is reported first.
        login.findViewById(R.id.btn_other_login_modle).performClick();
        expect(login, R.id.btn_login, login.getString(R.string.please_enter_password));
        type(login, R.id.login_edit_password, "wrong");
        // Once a password is typed, the empty image code is reported with the same
        // please_enter_code text as the SMS code.
        expect(login, R.id.btn_login, login.getString(R.string.please_enter_code));
        // getEcode is the image code the form accepts. With an x appended it is refused; the exact
        // value passes, and only then is the wrong password reported.
        type(login, R.id.login_image_edit_code, CodeUtils.getEcode() + "x");
        expect(login, R.id.btn_login, "验证码错误");
        type(login, R.id.login_image_edit_code, CodeUtils.getEcode());
        expect(login, R.id.btn_login, "用户名或密码错误");
        // The sales tab asks for an email address instead of a phone number.
        login.findViewById(R.id.login_tab_sales).performClick();
        expect(login, R.id.btn_login, login.getString(R.string.please_enter_email));
    }

    /**
     * Starts a fresh MainActivity and, as a guest, taps tab 5, which opens the login screen. The
     * intent is peeked into request before follow, so back can later return the login result to
     * main.
     */
    private LoginActivity openLogin() {
        main = startMain();
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        request = shadowOf(main).peekNextStartedActivity();
        return follow(main, LoginActivity.class);
    }

    /**
     * Switches to password mode and fills in the phone, the password and the current image code.
     * The click returns before the login result is known.
     */
    private static void passwordLogin(LoginActivity login, String phone, String password) {
        login.findViewById(R.id.btn_other_login_modle).performClick();
        type(login, R.id.login_edit_phone, phone);
        type(login, R.id.login_edit_password, password);
        type(login, R.id.login_image_edit_code, CodeUtils.getEcode());
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Waits for login to finish, delivers its result code to main on the stored request, and idles
     * the main looper so MainActivity handles the result before the checks.
     */
    private void back(LoginActivity login) {
        waitUntil(login::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user is name's account, the home tab shows and tabs 2, 3 and 5 carry the role's icons. */
    private void loggedInAs(String name) {
        JsonObject a = server.db.find("accounts", "Name", name);
        assertEquals(Db.str(a, "Display"), LoginManager.getUser().Display);
        int role = Integer.parseInt(Db.str(a, "RoleType"));
        assertEquals(role, LoginManager.getUser().RoleType);
        home();
        // For example, role 1 shows news on tab 2 and favourite on tab 3. Role 2 shows task on tab
        // 2 and news on tab 3, and role 3 shows task and favourite.
        assertEquals(role == 1 ? R.drawable.main_bottom_tab_news : R.drawable.main_bottom_tab_task, icon(R.id.main_bottom_tab_radio_2));
        assertEquals(role == 2 ? R.drawable.main_bottom_tab_news : R.drawable.main_bottom_tab_favourite, icon(R.id.main_bottom_tab_radio_3));
        assertEquals(R.drawable.main_bottom_tab_5_on, icon(R.id.main_bottom_tab_radio_5));
    }

    /**
     * A guest has task on tab 2, news on tab 3 and the logged-out icon on tab 5, whatever role was
     * logged in before.
     */
    private void guestHome() {
        home();
        assertEquals(R.drawable.main_bottom_tab_task, icon(R.id.main_bottom_tab_radio_2));
        assertEquals(R.drawable.main_bottom_tab_news, icon(R.id.main_bottom_tab_radio_3));
        assertEquals(R.drawable.tabbar_me_logout, icon(R.id.main_bottom_tab_radio_5));
    }

    /**
     * Home means that tab 1 is checked and a HomeFragment fills main_framelayout.
     */
    private void home() {
        assertTrue(((RadioButton) main.findViewById(R.id.main_bottom_tab_radio_1)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout) instanceof HomeFragment);
    }

    private int icon(int tab) {
        // Index 1 of getCompoundDrawables is the top drawable. Its shadow reports the resource it
        // was created from, so icons are compared by resource id.
        return shadowOf(((RadioButton) main.findViewById(tab)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /**
     * Idles the main looper so the tab's fragment, and any request it starts, are processed before
     * the caller checks anything.
     */
    private static void tab5(MainActivity main) {
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the settings screen from tab 5 and stores its intent in request, so a test can return
     * the settings result to main.
     */
    private SettingActivity openSettings(MainActivity main) {
        tab5(main);
        main.findViewById(R.id.btn_setting).performClick();
        request = shadowOf(main).peekNextStartedActivity();
        return follow(main, SettingActivity.class);
    }

    /**
     * Clones an existing account under a new Name. UserId is removed so that insert, keyed on
     * UserId, gives the clone its own id, while password, role and company are copied.
     */
    private static JsonObject copy(String from, String name) {
        JsonObject a = server.db.find("accounts", "Name", from).deepCopy();
        a.remove("UserId");
        a.addProperty("Name", name);
        return server.db.insert("accounts", "UserId", a);
    }

    private static String agreement(String type) {
        return Db.str(server.db.find("agreements", "AgreementType", type), "Agreement");
    }

    /**
     * Resolves a string in the given language without changing the app's locale. A copy of the
     * current configuration gets the locale, and a context is created from it.
     */
    private static String string(String lang, int id) {
        Context app = RuntimeEnvironment.getApplication();
        Configuration c = new Configuration(app.getResources().getConfiguration());
        c.setLocale(new Locale(lang));
        return app.createConfigurationContext(c).getString(id);
    }

    /**
     * Resetting first stops an older toast with the same text from satisfying the wait, so this
     * click must produce the text itself.
     */
    private static void expect(Activity a, int button, String toast) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
