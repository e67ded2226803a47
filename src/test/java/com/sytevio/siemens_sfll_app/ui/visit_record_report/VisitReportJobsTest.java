/*
 * Drives the visit-record report screens under Robolectric for a manager (SALES[2]) and a head of
 * sales (SALES[4]), against the shared stub server. Chart pages are WebViews; assertChart checks
 * their size and address, and that once loaded they get setToken with the token, language and a
 * month or salesperson argument. Record lists are checked by seeding records with visit() for
 * chosen users, months and statuses, then checking which appear under each month or group tab.
 * pickEarlier turns the month picker's wheel one month back by touch events. MONTH and BEFORE are
 * taken from the clock once, when the class loads.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record_report;

import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.follow;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.tile;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.TestSupport;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.ui.MainActivity;
import com.sytevio.siemens_sfll_app.ui.visit_record.VisitRecordDetail;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.Db;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VisitReportJobsTest {
    /**
     * Base address of the chart pages the reports load.
     */
    private static final String CHARTS = "https://app.example/SFLLAPP/chats/";
    /**
     * MONTH is the current month as yyyy-MM and BEFORE the month before it.
     */
    private static final String MONTH = month(0), BEFORE = month(-1);

    /**
     * The first two pages chart the current month; page 2 charts one salesperson picked from the
     * manager's team; one month back recharts the first two pages.
     */
    @Test
    public void managerViewsTheCharts() {
        VisitRecordReportActivity report = open(SALES[2], VisitRecordReportActivity.class);
        // salesPicker is set only after the team has loaded.
        waitUntil(() -> report.salesPicker != null);
        assertChart(report.recordFragment, "SM_Sales.html", MONTH);
        assertChart(report.purposeFragment, "SM_Purpose.html", MONTH);

        List<String> team = members("U-S2");
        // The picker lists the members of the group U-S2 manages, in stored order.
        assertEquals(team, report.salesList.stream().map(b -> b.Value).collect(Collectors.toList()));
        // On page 2 itemSpring opens the salesperson picker; back on page 0 it opens the month
        // picker.
        report.viewPager.setCurrentItem(2, false);
        report.itemSpring.performClick();
        assertTrue(report.salesPicker.isShowing());
        ((ListView) report.salesPicker.getContentView()).performItemClick(null, 1, 1);
        assertEquals(report.salesList.get(1).Text, report.txtSpring.getText().toString());
        // The picked member's Value, not its Text, is the chart's argument.
        assertChart(report.salesMonthFragment, "SM_SalesMonth.html", team.get(1));

        report.viewPager.setCurrentItem(0, false);
        pickEarlier(report, report.itemSpring);
        assertEquals(BEFORE, report.txtSpring.getText().toString());
        assertChart(report.recordFragment, "SM_Sales.html", BEFORE);
        assertChart(report.purposeFragment, "SM_Purpose.html", BEFORE);
    }

    /**
     * A manager's list holds only the team's submitted records of the selected month.
     */
    @Test
    public void managerListsTheTeamsRecordsByMonth() {
        // U-S5 this month and U-S1 last month, both submitted; then a U-S5 draft and a submitted
        // U-S6 record, which must stay out of the list.
        String now = visit("U-S5", MONTH + "-01", "2"), earlier = visit("U-S1", BEFORE + "-15", "2");
        String draft = visit("U-S5", MONTH + "-02", "1"), otherTeam = visit("U-S6", MONTH + "-03", "2");
        VisitRecordReportActivity report = open(SALES[2], VisitRecordReportActivity.class);
        report.itemVisitRecord.performClick();
        VisitRecordList list = follow(report, VisitRecordList.class);
        // Advances the main looper by 100 ms so posts delayed that long run before rows are
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> companies(list).contains(now));
        assertTrue(texts(list, R.id.item_title).contains(MONTH + "-01"));
        List<String> shown = companies(list);
        assertFalse(shown.contains(earlier) || shown.contains(draft) || shown.contains(otherTeam));

        TabLayout tabs = list.findViewById(R.id.tabLayout);
        // Tab 11 holds the previous month, so its records replace this month's.
        tabs.getTabAt(11).select();
        waitUntil(() -> companies(list).contains(earlier));
        assertFalse(companies(list).contains(now));
        assertDetail(list, earlier);
    }

    /**
     * The head of sales sees one entry per sales group, in table order; the third page gets only
     * the token and language; one month back recharts the first two pages.
     */
    @Test
    public void headOfSalesViewsTheChartsAndGroups() {
        HSVisitRecordReportActivity report = open(SALES[4], HSVisitRecordReportActivity.class);
        // The report is read only once itemVisitRecord has been enabled.
        waitUntil(report.itemVisitRecord::isEnabled);
        List<String> groups = server.db.table("salesGroups").stream().map(g -> Db.str(g, "GroupName")).collect(Collectors.toList());
        assertEquals(groups, report.salesList.stream().map(g -> g.GroupName).collect(Collectors.toList()));
        assertChart(report.recordFragment, "HS_SalesGroup.html", MONTH);
        assertChart(report.industryFragment, "HS_Industry.html", MONTH);
        WebView page3 = webView(report.salesGroupMonthFragment);
        assertEquals(CHARTS + "HS_SalesGroupMonth.html", shadowOf(page3).getLastLoadedUrl());
        shadowOf(page3).getWebViewClient().onPageFinished(page3, CHARTS + "HS_SalesGroupMonth.html");
        assertEquals("javascript:setToken('" + LoginManager.getToken() + "','zh')", shadowOf(page3).getLastEvaluatedJavascript());
        pickEarlier(report, report.itemSpring);
        assertChart(report.recordFragment, "HS_SalesGroup.html", BEFORE);
        assertChart(report.industryFragment, "HS_Industry.html", BEFORE);
    }

    /**
     * Tabs are sales groups; a group tab shows that group's submitted records of the month with
     * the salesperson's Display name as title; the skip view changes the month.
     */
    @Test
    public void headOfSalesListsAGroupsRecordsBySalesperson() {
        // Records for U-S5, U-S6 and U-S3 this month, a U-S6 draft and an earlier U-S6 record.
        String east = visit("U-S5", MONTH + "-04", "2"), south = visit("U-S6", MONTH + "-05", "2");
        String manager = visit("U-S3", MONTH + "-06", "2"), draft = visit("U-S6", MONTH + "-07", "1");
        String earlier = visit("U-S6", BEFORE + "-08", "2");
        HSVisitRecordReportActivity report = open(SALES[4], HSVisitRecordReportActivity.class);
        waitUntil(report.itemVisitRecord::isEnabled);
        report.itemVisitRecord.performClick();
        HSVisitRecordActivity list = follow(report, HSVisitRecordActivity.class);
        assertEquals(MONTH + list.getString(R.string.visit_record), ((TextView) list.findViewById(R.id.title)).getText().toString());
        waitUntil(() -> companies(list).contains(east));

        JsonObject g2 = server.db.find("salesGroups", "GroupId", "G-2");
        // A group's tab index equals its index in the salesGroups table.
        TabLayout.Tab tab = ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(server.db.table("salesGroups").indexOf(g2));
        assertEquals(Db.str(g2, "GroupName"), ((TextView) tab.getCustomView().findViewById(R.id.tab)).getText().toString());
        tab.select();
        waitUntil(() -> companies(list).contains(south));
        List<String> shown = companies(list);
        assertTrue(shown.contains(manager));
        // Group G-2 shows the U-S6 and U-S3 records but not the U-S5 record, the draft or last
        // month's record.
        assertFalse(shown.contains(east) || shown.contains(draft) || shown.contains(earlier));
        assertTrue(texts(list, R.id.item_title).containsAll(List.of(name("U-S6"), name("U-S3"))));

        pickEarlier(list, list.findViewById(R.id.skip));
        waitUntil(() -> companies(list).contains(earlier));
        assertFalse(companies(list).contains(south));
        assertDetail(list, earlier);
    }

    /**
     * With an empty team, the salesperson chart still shows once loaded and the picker still opens
     * with the loading mask hidden.
     */
    @Test
    public void aManagerWithoutATeamGetsAnEmptySalesPage() {
        JsonObject group = server.db.find("salesGroups", "manager", "U-S2");
        JsonArray members = group.getAsJsonArray("members");
        // The team is emptied in the shared data and restored in finally, so later tests see the
        // seed members.
        group.add("members", new JsonArray());
        try {
            VisitRecordReportActivity report = open(SALES[2], VisitRecordReportActivity.class);
            waitUntil(() -> report.salesPicker != null);
            WebView page3 = webView(report.salesMonthFragment);
            shadowOf(page3).getWebViewClient().onPageStarted(page3, CHARTS + "SM_SalesMonth.html", null);
            shadowOf(page3).getWebViewClient().onPageFinished(page3, CHARTS + "SM_SalesMonth.html");
            assertTrue(page3.getVisibility() == View.VISIBLE && report.salesMonthFragment.loading.getVisibility() == View.GONE);
            report.viewPager.setCurrentItem(2, false);
            report.itemSpring.performClick();
            waitUntil(() -> report.loading.getVisibility() == View.GONE && report.salesPicker.isShowing());
        } finally {
            group.add("members", members);
        }
    }

    @Test
    public void aLateReplyForTheMonthLeftIsNotShownUnderTheNextOne() throws InterruptedException {
        String earlier = visit("U-S1", BEFORE + "-16", "2");
        VisitRecordReportActivity report = open(SALES[2], VisitRecordReportActivity.class);
        report.itemVisitRecord.performClick();
        VisitRecordList list = follow(report, VisitRecordList.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> list.loading.getVisibility() == View.GONE);
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        // Tab 11 requests last month's records.
        tabs.getTabAt(11).select();
        // Its reply is in, not yet handled, when the user moves on to a month whose request fails.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        System.setProperty("sfll.api.url", "http://127.0.0.1:1/SFLLAPP/api/");
        // With the API base pointed at a closed port, tab 12's request fails.
        tabs.getTabAt(12).select();
        waitUntil(() -> list.loading.getVisibility() == View.GONE);
        System.setProperty("sfll.api.url", server.baseUrl());
        // The queued reply for tab 11 must not fill the list shown under tab 12.
        assertFalse(companies(list).contains(earlier));
    }

    /**
     * Logs in, opens tab 5, waits for the report tile and follows it to the screen of type cls.
     */
    private static <T extends Activity> T open(String account, Class<T> cls) {
        MainActivity main = login(account);
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        waitUntil(() -> tile(main, main.getString(R.string.visit_record_report)) != null);
        tile(main, main.getString(R.string.visit_record_report)).performClick();
        return follow(main, cls);
    }

    /** Opens the month picker with anchor, turns its wheel one month back and closes it. */
    private static void pickEarlier(Activity a, View anchor) {
        anchor.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = picker.getContentView().findViewById(R.id.picker_view);
        // 40 dp in pixels; dragging the wheel down by this much from y 10 moves it back one month.
        float step = 40 * a.getResources().getDisplayMetrics().density;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at y 10, then move and up at 10 + step, all at time 0.
        for (int i = 0; i < 3; i++) wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, i == 0 ? 10 : 10 + step, 0));
        picker.dismiss();
    }

    /**
     * The chart page is as tall as the report makes its pager (width × 7 / 6), its chart fills it, and it loads its
     * address and, when it has loaded, is handed the token, language and arg.
     */
    private static void assertChart(Fragment page, String file, String arg) {
        WebView w = webView(page);
        View pager = (View) page.getView().getParent();
        // Integer division: a pager 600 px wide must be 700 px tall.
        assertEquals(pager.getWidth() * 7 / 6, pager.getHeight());
        View date = page.getView().findViewById(R.id.txt_date);
        // The WebView plus the date text, when visible, fill the pager's height.
        assertEquals(pager.getHeight(), w.getMeasuredHeight() + (date.getVisibility() == View.VISIBLE ? date.getMeasuredHeight() : 0));
        assertEquals(CHARTS + file, shadowOf(w).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so onPageFinished is called here to make the page
        // send setToken.
        shadowOf(w).getWebViewClient().onPageFinished(w, CHARTS + file);
        assertEquals("javascript:setToken('" + LoginManager.getToken() + "','zh','" + arg + "')", shadowOf(w).getLastEvaluatedJavascript());
    }

    private static WebView webView(Fragment page) {
        return page.getView().findViewById(R.id.webview);
    }

    /**
     * Opens the detail for the row of company and checks it shows that record's company and
     * meeting date.
     */
    private static void assertDetail(Activity list, String company) {
        View v = row(list, company);
        while (v.getId() != R.id.main) v = (View) v.getParent();
        v.performClick();
        VisitRecordDetail detail = follow(list, VisitRecordDetail.class);
        waitUntil(() -> company.equals(((TextView) detail.findViewById(R.id.txt_company_name)).getText().toString()));
        JsonObject rec = server.db.find("visitRecords", "CompanyName", company);
        assertEquals(Db.str(rec, "DateOfMeetting"), ((TextView) detail.findViewById(R.id.txt_date)).getText().toString());
    }

    /** A record of user in table visitRecords, with a fresh company name, which it returns. */
    private static String visit(String user, String date, String status) {
        String company = "拜访报告公司" + System.nanoTime();
        JsonObject v = new JsonObject();
        v.addProperty("UserId", user);
        v.addProperty("StatusId", status);
        v.addProperty("CompanyName", company);
        v.addProperty("DateOfMeetting", date);
        v.addProperty("PlaceOfMeeting", "上海");
        v.addProperty("Purpose", "项目跟进");
        // insert gives v a VisitId, which is copied into Id.
        server.db.insert("visitRecords", "VisitId", v);
        v.add("Id", v.get("VisitId"));
        return company;
    }

    /**
     * Member ids of the group that manager leads, in stored order.
     */
    private static List<String> members(String manager) {
        List<String> ids = new ArrayList<>();
        server.db.find("salesGroups", "manager", manager).getAsJsonArray("members").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    /**
     * The Display name of the account with that UserId.
     */
    private static String name(String user) {
        return Db.str(server.db.find("accounts", "UserId", user), "Display");
    }

    private static List<String> companies(Activity a) {
        return texts(a, R.id.item_text_company_name);
    }

    private static List<String> texts(Activity a, int id) {
        return TestSupport.texts(a, R.id.recycler_order_list, id);
    }

    /**
     * Returns the company TextView of the first shown row whose text equals company, or fails the
     * test.
     */
    private static View row(Activity a, String company) {
        ViewGroup list = a.findViewById(R.id.recycler_order_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_text_company_name);
            if (t != null && company.equals(t.getText().toString())) return t;
        }
        throw new AssertionError("no row " + company);
    }

    /**
     * Calendar.add carries into the year, so month(-1) in January gives December of the previous
     * year.
     */
    private static String month(int add) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, add);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }
}
