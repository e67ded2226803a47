package com.sytevio.siemens_sfll_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.ui.MainActivity;
import com.sytevio.siemens_sfll_app.ui.personal.LoginActivity;
import com.sytevio.siemens_sfll_app.utils.CodeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Db;
import stub.StubServer;

/** One stub server per Robolectric sandbox, the app's start, and log-ins through the real LoginActivity. */
public final class TestSupport {
    public static final String CUSTOMER = "13800000001";
    public static final String VENDOR = "13900000002";
    public static final String[] SALES = {null, "sales1@company.example", "sales2@company.example",
            "sales3@company.example", "sales4@company.example"};

    public static final StubServer server;

    static {
        try {
            server = StubServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestSupport() {
    }

    /** Idles the main looper until cond holds; fails after 10 s with the latest toast. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Launches MainActivity as the launcher does and waits for the home page's reply. */
    public static MainActivity startMain() {
        // A new app process has no count request running and no logout pending; Robolectric keeps statics between tests.
        MainActivity.isGetItemCounting = MainActivity.isSpecial = false;
        // Each Robolectric sandbox (one per graphics mode) has its own server; the address is one JVM-wide property.
        System.setProperty("sfll.api.url", server.baseUrl());
        Context c = RuntimeEnvironment.getApplication();
        Intent launcher = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        waitUntil(() -> {
            LinearLayout articles = main.findViewById(R.id.home_article_layout);
            return articles != null && articles.getChildCount() > 0;
        });
        return main;
    }

    /** Builds the activity that from has just started, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Logs in as the seed account named name (mobile or e-mail) from the personal tab; returns home once its count reply is in. */
    public static MainActivity login(String name) {
        JsonObject account = server.db.find("accounts", "Name", name);
        MainActivity main = startMain();
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        Intent request = shadowOf(main).peekNextStartedActivity();
        LoginActivity login = follow(main, LoginActivity.class);
        String roleType = Db.str(account, "RoleType");
        if ("2".equals(roleType)) {
            login.findViewById(R.id.login_tab_sales).performClick();
            text(login, R.id.login_edit_background, name.substring(0, name.indexOf('@')));
            text(login, R.id.login_edit_password, Db.str(account, "Password"));
            text(login, R.id.login_image_edit_code, CodeUtils.getEcode());
        } else {
            if ("3".equals(roleType)) login.findViewById(R.id.login_tab_vendor).performClick();
            text(login, R.id.login_edit_phone, name);
            View getCode = login.findViewById(R.id.login_get_code);
            getCode.performClick();
            waitUntil(() -> !getCode.isClickable());
            text(login, R.id.login_edit_code, server.sms.lastCode(name));
        }
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
        // A count reply landing before the task tab's tiles exist makes TaskFragment.setCount throw, leaving the flag set.
        waitUntil(() -> !MainActivity.isGetItemCounting);
        return main;
    }

    /** The texts of view textId in the shown rows of the list listId that have one; a RecyclerView's rows must span it. */
    public static List<String> texts(Activity a, int listId, int textId) {
        ViewGroup list = a.findViewById(listId);
        if (list instanceof RecyclerView) spans((RecyclerView) list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** Fails unless each row, header and footer that the list shows is as wide as the list. */
    public static void spans(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(row + " in " + list, list.getWidth() - list.getPaddingLeft() - list.getPaddingRight(), row.getWidth());
        }
    }

    /** Taps each banner page the home pager holds; returns the titles of the pages they open. */
    public static Set<String> bannerTitles(Activity a) {
        ViewGroup pager = a.findViewById(R.id.home_viewpager);
        Set<String> titles = new TreeSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            titles.add(shadowOf(a).getNextStartedActivity().getStringExtra("title"));
        }
        return titles;
    }

    /** The shown grid button (item_task_btn) labelled label, or null. */
    public static View tile(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && v.getId() == R.id.btn_txt && v.isShown() && label.equals(((TextView) v).getText().toString())) return v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    private static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Pulls the swipe layout id of a down past its trigger: it shows its spinner and calls its listener, as on release. */
    public static void pull(Activity a, int id) {
        SwipeRefreshLayout layout = a.findViewById(id);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Jumps to the list's end and lets a finger drag stop there, as a user's scroll ends. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
    }
}
