/*
 * Checks which calculator buttons each role sees and which pages they open, and checks the
 * personal and team calculation history lists against the stub database. signIn logs out before
 * logging in, so one test can switch between users. open checks the WebView address and its
 * mixed-content setting. loaded waits for a list's reply. shows and showsTeam build the expected
 * grouped rows from server.db, and check compares them with the RecyclerView.
 * managerSeesTeamCalculationHistory changes an account's Industry on the shared server database
 * and sets it back in finally.
 */
package com.sytevio.siemens_sfll_app.ui.calculator;

import static com.sytevio.siemens_sfll_app.TestSupport.CUSTOMER;
import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.VENDOR;
import static com.sytevio.siemens_sfll_app.TestSupport.follow;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.pull;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.spans;
import static com.sytevio.siemens_sfll_app.TestSupport.tile;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.ui.MainActivity;
import com.sytevio.siemens_sfll_app.ui.common.detail.WebViewActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Db;

@RunWith(RobolectricTestRunner.class)
public class CalculatorJobsTest {
    /**
     * The base address of the pages the calculator tab opens; the type code and ?lang=zh follow
     * it.
     */
    static final String CALC = "https://www.calc-portal.example/app/calculators/#/";
    /**
     * The base address of the pages a history row opens; the calculator path, the language and the
     * calculation id follow it.
     */
    static final String PORTAL = "https://www.portal-host.example/SFLLAPP/calculators/#/";
    /**
     * The UserIds whose calculations make up the team list; their order here does not matter,
     * because own sorts by date.
     */
    static final String[] G1 = {"U-S2", "U-S1", "U-S5"};

    @Test
    public void eachUserGetsOwnCalculators() {
        MainActivity sales = calculatorTab(SALES[3]);
        // tile returns null when no shown label matches, so assertNull means this user has no such
        // button.
        assertNull(tile(sales, sales.getString(R.string.medical_factoring)));
        assertTrue(tile(sales, sales.getString(R.string.normal_calculator)).isShown());
        // This page shows a skip button that leads to the user's IN history, which opens on tab_2.
        WebViewActivity in = open(sales, R.string.industrial_factoring, CALC + "IN?lang=zh");
        in.findViewById(R.id.btn_skip).performClick();
        INCalculatorListActivity history = follow(in, INCalculatorListActivity.class);
        loaded(history);
        assertTrue(((RadioButton) history.findViewById(R.id.tab_2)).isChecked());
        shows(history, own("IN", "U-S3"));

        MainActivity customer = calculatorTab(CUSTOMER);
        assertNull(tile(customer, customer.getString(R.string.normal_calculator)));
        assertNull(tile(customer, customer.getString(R.string.HC_STF)));
        // The customer's medical factoring page hides the skip button, so it gives no way to the
        // history.
        assertEquals(View.GONE, open(customer, R.string.medical_factoring, CALC + "HC?lang=zh").findViewById(R.id.btn_skip).getVisibility());

        MainActivity vendor = calculatorTab(VENDOR);
        // The vendor's button labelled calculator opens the KM page.
        open(vendor, R.string.calculator, CALC + "KM?lang=zh");
    }

    @Test
    public void salesSeeOwnCalculationHistory() {
        MainActivity main = personalTab(SALES[1]);
        tile(main, main.getString(R.string.calculator_history)).performClick();
        CalculatorListActivity list = follow(main, CalculatorListActivity.class);
        loaded(list);
        List<JsonObject> own = own("Standard", "U-S1");
        shows(list, own);
        View first = row(list, 0);
        // The first row shows IRRForApproval as a percent with two decimals: 0.0735 shows as
        // IRR:7.35%.
        assertEquals(String.format("IRR:%.2f%%", Double.parseDouble(Db.str(own.get(0), "IRRForApproval")) * 100),
                ((TextView) first.findViewById(R.id.txt_info)).getText().toString());
        first.findViewById(R.id.main).performClick();
        // A standard calculation opens standard/Rental with its Id appended.
        assertEquals(PORTAL + "standard/Rental?lang=zh&id=" + Db.str(own.get(0), "Id"), url(follow(list, WebViewActivity.class)));

        MainActivity manager = personalTab(SALES[2]);
        tile(manager, manager.getString(R.string.calculator_history)).performClick();
        HCCalculatorListActivity hc = follow(manager, HCCalculatorListActivity.class);
        loaded(hc);
        shows(hc, own("Standard", "U-S2"));
        // A refresh locks the tabs like a tab switch until its reply is in.
        pull(hc, R.id.list_swipe_container);
        // Checked before the main looper is idled, so the refresh's reply cannot yet have unlocked
        // the tabs.
        assertFalse(hc.findViewById(R.id.tab_2).isClickable());
        waitUntil(() -> hc.findViewById(R.id.tab_2).isClickable());
        int[] tabs = {R.id.tab_2, R.id.tab_3};
        // On this screen tab_2 lists HC calculations and tab_3 lists STF calculations.
        String[] types = {"HC", "STF"};
        for (int i = 0; i < tabs.length; i++) {
            hc.findViewById(tabs[i]).performClick();
            loaded(hc);
            shows(hc, own(types[i], "U-S2"));
        }
        row(hc, 0).findViewById(R.id.main).performClick();
        // An STF row opens the shared HC_STF page with the newest STF calculation's Id.
        assertEquals(PORTAL + "HC_STF?lang=zh&id=" + Db.str(own("STF", "U-S2").get(0), "Id"), url(follow(hc, WebViewActivity.class)));
    }

    @Test
    public void managerSeesTeamCalculationHistory() {
        // teamHistory rewrites this account's Industry, and finally sets it to 1 so that later
        // tests in the sandbox see that value.
        JsonObject account = server.db.find("accounts", "UserId", "U-S2");
        try {
            // Industry 1 must lead to the HC team list, 2 to the IN team list and 0 to the
            // standard team list.
            HCTeamCalculatorListActivity hc = teamHistory(HCTeamCalculatorListActivity.class, "1");
            showsTeam(hc, "Standard");
            hc.findViewById(R.id.tab_2).performClick();
            loaded(hc);
            showsTeam(hc, "HC");
            row(hc, 0).findViewById(R.id.main).performClick();
            // A team row opens the HC page with the Id of the newest HC calculation across the
            // team.
            assertEquals(PORTAL + "HC?lang=zh&id=" + Db.str(team("HC").get(0), "Id"), url(follow(hc, WebViewActivity.class)));

            INTeamCalculatorListActivity in = teamHistory(INTeamCalculatorListActivity.class, "2");
            in.findViewById(R.id.tab_2).performClick();
            loaded(in);
            showsTeam(in, "IN");
            showsTeam(teamHistory(TeamCalculatorListActivity.class, "0"), "Standard");
        } finally {
            account.addProperty("Industry", "1");
        }
    }

    private static <T extends Activity> T teamHistory(Class<T> cls, String industry) {
        // The Industry is set on the stub database before signing in, and the value chosen decides
        // which list class follow must find.
        server.db.find("accounts", "UserId", "U-S2").addProperty("Industry", industry);
        MainActivity main = personalTab(SALES[2]);
        tile(main, main.getString(R.string.team_calculator_history)).performClick();
        T list = follow(main, cls);
        loaded(list);
        assertEquals(list.getString(R.string.team_calculator_history), ((TextView) list.findViewById(R.id.title)).getText().toString());
        return list;
    }

    private static MainActivity calculatorTab(String name) {
        MainActivity main = signIn(name);
        main.findViewById(R.id.main_bottom_tab_radio_4).performClick();
        // Waits until the calculator tab's container is attached.
        waitUntil(() -> main.findViewById(R.id.container_layout) != null);
        return main;
    }

    private static MainActivity personalTab(String name) {
        MainActivity main = signIn(name);
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        // The personal tab counts as ready once its calculator history button is shown.
        waitUntil(() -> tile(main, main.getString(R.string.calculator_history)) != null);
        return main;
    }

    /** Logs the previous user of the test out, then name in. */
    private static MainActivity signIn(String name) {
        // login taps the personal tab and expects LoginActivity, so it needs a logged-out app to
        // start from.
        LoginManager.logoutUser();
        return login(name);
    }

    /** Taps the calculator button labelled label and checks the page its WebView loads. */
    private static WebViewActivity open(MainActivity main, int label, String url) {
        tile(main, main.getString(label)).performClick();
        WebViewActivity web = follow(main, WebViewActivity.class);
        assertEquals(url, url(web));
        // Every calculator page must load with mixed content never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) web.findViewById(R.id.base_detail_webview)).getSettings().getMixedContentMode());
        return web;
    }

    private static String url(WebViewActivity web) {
        // getLastLoadedUrl is Robolectric's record of the latest load, so no page is actually
        // fetched.
        return shadowOf((WebView) web.findViewById(R.id.base_detail_webview)).getLastLoadedUrl();
    }

    private static void loaded(Activity a) {
        // The list activities hide loading_layout once their reply is shown; otherwise waitUntil
        // fails after 10 s.
        waitUntil(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
    }

    private static View row(Activity a, int i) {
        RecyclerView list = a.findViewById(R.id.recycler_order_list);
        for (int c = 0; c < list.getChildCount(); c++) {
            // Group headers have no main view; i counts down only on rows that have one, so i = 0
            // means the first data row. Returns null when fewer rows are shown.
            if (list.getChildAt(c).findViewById(R.id.main) != null && i-- == 0) return list.getChildAt(c);
        }
        return null;
    }

    /** The user's calculations of that type, newest first. */
    private static List<JsonObject> own(String type, String... users) {
        List<String> ids = List.of(users);
        // Sorted with the flag true, so the newest CreateDate comes first, as in the app's lists.
        return Db.sorted(server.db.where("calculations", "TypeId", type).stream()
                .filter(c -> ids.contains(Db.str(c, "UserId"))).collect(Collectors.toList()), "CreateDate", true);
    }

    private static List<JsonObject> team(String type) {
        return own(type, G1);
    }

    /** Own list: grouped by customer, rows showing the date. */
    private static void shows(Activity a, List<JsonObject> calcs) {
        // Each header is a ProjectOrCustomer value, followed by its rows' CreateDate.
        check(a, calcs, c -> Db.str(c, "ProjectOrCustomer"), "CreateDate");
    }

    /** Team list: grouped by salesperson, rows showing the customer. */
    private static void showsTeam(Activity a, String type) {
        // Each header is the Display of the account that made the calculation, and its rows show
        // ProjectOrCustomer.
        check(a, team(type), c -> Db.str(server.db.find("accounts", "UserId", Db.str(c, "UserId")), "Display"), "ProjectOrCustomer");
    }

    private static void check(Activity a, List<JsonObject> calcs, Function<JsonObject, String> group, String rowField) {
        // With an empty expected list the comparison would prove nothing.
        assertTrue(!calcs.isEmpty());
        Map<String, List<String>> groups = new LinkedHashMap<>();
        // Because calcs is newest first, the LinkedHashMap orders groups by their newest
        // calculation: A (3 May), B (2 May), A (1 May) give A, 3 May, 1 May, B, 2 May.
        for (JsonObject c : calcs) groups.computeIfAbsent(group.apply(c), k -> new ArrayList<>()).add(Db.str(c, rowField));
        List<String> expected = new ArrayList<>();
        groups.forEach((k, v) -> {
            expected.add(k);
            expected.addAll(v);
        });
        RecyclerView list = a.findViewById(R.id.recycler_order_list);
        spans(list);
        List<String> shown = new ArrayList<>();
        for (int c = 0; c < list.getChildCount(); c++) {
            // Rows carry their text in item_title or, failing that, in txt_title.
            TextView t = list.getChildAt(c).findViewById(R.id.item_title);
            if (t == null) t = list.getChildAt(c).findViewById(R.id.txt_title);
            shown.add(t.getText().toString());
        }
        // The adapter count covers every item, including rows off screen, while the texts are
        // compared only for the rows laid out, as a prefix of the expected list.
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        assertEquals(expected.subList(0, shown.size()), shown);
    }
}
