/*
 * Robolectric tests drive the project lists of a sales user and a sales manager against the stub
 * server and compare them with the projects in server.db. names builds each expected list by
 * filtering one user's projects by StatusId and ordering them by ProjectNumber. showsTab or
 * showsTeam then selects a tab, waits for loading to end, and checks the tab's count badge, the
 * adapter's row count and the titles of the rows laid out. Two tests make a page load fail by
 * pointing the sfll.api.url system property at a closed local port, then set it back to
 * server.baseUrl().
 */
package com.sytevio.siemens_sfll_app.ui.project;

import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.follow;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.pull;
import static com.sytevio.siemens_sfll_app.TestSupport.scrollToEnd;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.spans;
import static com.sytevio.siemens_sfll_app.TestSupport.tile;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Db;

@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    @Test
    public void salesSeesOwnProjectsByStatusPageByPage() {
        MainActivity main = login(SALES[1]);
        main.findViewById(R.id.main_bottom_tab_radio_3).performClick();
        waitUntil(() -> main.findViewById(R.id.tabLayout) != null);
        // Tab i of the project screen shows the projects whose StatusId is statuses[i].
        String[] statuses = {"1", "10", "20", "2", "15"};
        for (int i = 0; i < statuses.length; i++) {
            List<String> expected = names(statuses[i], "U-S1");
            showsTab(main, i, expected);
            // A list longer than 25 has a second page. Scrolling to the end loads it, and
            // afterwards the adapter holds every project plus the one extra row that showsTab also
            // counts.
            if (expected.size() > 25) {
                RecyclerView list = main.findViewById(R.id.base_list_recyclerview);
                scrollToEnd(list);
                waitUntil(() -> list.getAdapter().getItemCount() == expected.size() + 1);
                // A second scroll lays out the last rows, so the final title can be compared with
                // the last expected name.
                scrollToEnd(list);
                List<String> shown = titles(list);
                assertEquals(expected.get(expected.size() - 1), shown.get(shown.size() - 1));
            }
        }
    }

    @Test
    public void salesRetriesAFailedPageAndSeesOnlyTheLastTabChosen() throws Exception {
        MainActivity main = login(SALES[1]);
        main.findViewById(R.id.main_bottom_tab_radio_3).performClick();
        waitUntil(() -> main.findViewById(R.id.tabLayout) != null);
        List<String> expected = names("10", "U-S1");
        showsTab(main, 1, expected);
        RecyclerView list = main.findViewById(R.id.base_list_recyclerview);
        // Port 1 on the local host refuses the connection, so the next page load fails and shows
        // the net_error toast.
        System.setProperty("sfll.api.url", "http://127.0.0.1:1/SFLLAPP/api/");
        scrollToEnd(list);
        waitUntil(() -> main.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        // With the address restored, another scroll must load the page that failed, so nothing is
        // lost or doubled.
        System.setProperty("sfll.api.url", server.baseUrl());
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == expected.size() + 1);

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tabs 0 and 2 are clicked back to back. After the pause only tab 2's rows must show, so a
        // late answer for tab 0 must not replace them.
        for (int i : new int[]{0, 2}) ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
        Thread.sleep(300);
        showsTab(main, 2, names("20", "U-S1"));
    }

    @Test
    public void salesSeesArchivedProjects() {
        MainActivity main = login(SALES[1]);
        main.findViewById(R.id.main_bottom_tab_radio_3).performClick();
        waitUntil(() -> main.findViewById(R.id.btn_skip) != null);
        main.findViewById(R.id.btn_skip).performClick();
        SkipProdectActivity archive = follow(main, SkipProdectActivity.class);
        // The archive screen hides its own skip button, and its three tabs show statuses 35, 30
        // and 50.
        assertEquals(View.GONE, archive.findViewById(R.id.btn_skip).getVisibility());
        String[] statuses = {"35", "30", "50"};
        for (int i = 0; i < statuses.length; i++) showsTab(archive, i, names(statuses[i], "U-S1"));
    }

    @Test
    public void managerSeesOwnAndTeamProjects() {
        MainActivity main = login(SALES[2]);
        main.findViewById(R.id.main_bottom_tab_radio_3).performClick();
        waitUntil(() -> tile(main, main.getString(R.string.team_project)) != null);
        // The manager's project tab shows tiles under the project title instead of a status tab
        // bar.
        assertEquals(main.getString(R.string.project), ((TextView) main.findViewById(R.id.title)).getText().toString());
        tile(main, main.getString(R.string.my_project)).performClick();
        showsTab(follow(main, ProjectListActivity.class), 0, names("1", "U-S2"));

        tile(main, main.getString(R.string.team_project)).performClick();
        TeamProjectListActivity team = follow(main, TeamProjectListActivity.class);
        showsTeam(team, 0, "1");
        RecyclerView list = team.findViewById(R.id.recycler_order_list);
        int rows = list.getAdapter().getItemCount();
        // The first row is the header of the first salesperson, U-S2. Clicking it folds that
        // person's projects away, so the count drops by the number of U-S2's status 1 projects.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows - names("1", "U-S2").size(), list.getAdapter().getItemCount());
        showsTeam(team, 2, "20");

        team.findViewById(R.id.btn_skip).performClick();
        SkipTeamProjectListActivity archive = follow(team, SkipTeamProjectListActivity.class);
        showsTeam(archive, 0, "35");
        showsTeam(archive, 1, "30");
    }

    @Test
    public void managerSwitchingTabsDuringARefreshSeesOnlyTheSelectedTab() {
        ProjectListActivity my = myProjects();
        showsTab(my, 0, names("1", "U-S2"));
        // A pull-to-refresh on tab 0 is followed at once by a switch to tab 1, and only tab 1's
        // rows may remain.
        pull(my, R.id.base_list_swipe_container);
        showsTab(my, 1, names("10", "U-S2"));
    }

    @Test
    public void failedPageLoadsOnNextScrollAndNewTabStartsAtPageOne() {
        // The sales user's projects are handed to the manager, so the manager's status 10 tab gets
        // a second page. The rows are shared with other tests, so finally gives them back.
        List<JsonObject> moved = server.db.where("projects", "UserId", "U-S1");
        moved.forEach(p -> p.addProperty("UserId", "U-S2"));
        try {
            ProjectListActivity my = myProjects();
            List<String> expected = names("10", "U-S2");
            showsTab(my, 1, expected);
            RecyclerView list = my.findViewById(R.id.base_list_recyclerview);
            System.setProperty("sfll.api.url", "http://127.0.0.1:1/SFLLAPP/api/");
            scrollToEnd(list);
            // The failed load is detected by listStatus returning to LIST_NORMAL, not by a toast.
            waitUntil(() -> my.listStatus == ProjectListActivity.LIST_NORMAL);
            System.setProperty("sfll.api.url", server.baseUrl());
            scrollToEnd(list);
            waitUntil(() -> list.getAdapter().getItemCount() == expected.size() + 1);
            // The new tab must show its own first page and must not carry on the page count of tab
            // 1.
            showsTab(my, 2, names("20", "U-S2"));
        } finally {
            moved.forEach(p -> p.addProperty("UserId", "U-S1"));
        }
    }

    /** The manager's own projects, opened from the project tab. */
    private static ProjectListActivity myProjects() {
        MainActivity main = login(SALES[2]);
        main.findViewById(R.id.main_bottom_tab_radio_3).performClick();
        waitUntil(() -> tile(main, main.getString(R.string.my_project)) != null);
        tile(main, main.getString(R.string.my_project)).performClick();
        return follow(main, ProjectListActivity.class);
    }

    /** Selects tab i and checks its count and the rows of its first page. */
    private static void showsTab(Activity a, int i, List<String> expected) {
        TabLayout tabs = select(a, i);
        RecyclerView list = a.findViewById(R.id.base_list_recyclerview);
        spans(list);
        assertEquals(String.valueOf(expected.size()), count(tabs, i));
        // The adapter holds at most one page of 25 plus one extra row. For example, 30 projects
        // give 26 rows and 4 projects give 5.
        assertEquals(Math.min(25, expected.size()) + 1, list.getAdapter().getItemCount());
        List<String> shown = titles(list);
        // Only the rows laid out on screen are compared, against a head of the expected list of
        // the same length.
        assertEquals(expected.subList(0, shown.size()), shown);
    }

    /** Selects tab i and checks the team's projects of that status, grouped by salesperson. */
    private static void showsTeam(Activity a, int i, String status) {
        TabLayout tabs = select(a, i);
        List<String> sales = new ArrayList<>(), names = new ArrayList<>();
        // Groups are expected in this order: U-S2, then U-S1, then U-S5. A user with no project of
        // that status gets no header.
        for (String id : new String[]{"U-S2", "U-S1", "U-S5"}) {
            List<String> own = names(status, id);
            if (own.isEmpty()) continue;
            sales.add(Db.str(server.db.find("accounts", "UserId", id), "Display"));
            names.addAll(own);
        }
        assertEquals(String.valueOf(names.size()), count(tabs, i));
        RecyclerView list = a.findViewById(R.id.recycler_order_list);
        spans(list);
        List<String> shownSales = new ArrayList<>(), shownNames = new ArrayList<>();
        for (int c = 0; c < list.getChildCount(); c++) {
            // A row with item_title is a salesperson header; any other row carries the project
            // name in txt_title.
            TextView t = list.getChildAt(c).findViewById(R.id.item_title);
            if (t != null) shownSales.add(t.getText().toString());
            else shownNames.add(((TextView) list.getChildAt(c).findViewById(R.id.txt_title)).getText().toString());
        }
        // Each group adds one header row to its projects. For example, 2 salespeople with 7
        // projects give 9 rows.
        assertEquals(sales.size() + names.size(), list.getAdapter().getItemCount());
        assertEquals(sales.subList(0, shownSales.size()), shownSales);
        assertEquals(names.subList(0, shownNames.size()), shownNames);
    }

    private static TabLayout select(Activity a, int i) {
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // Tab 0 is already selected when a list opens, so it is only waited on. The click goes to
        // the parent of the custom view, which is the tab view that handles selection.
        if (i > 0) ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
        waitUntil(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return tabs;
    }

    private static String count(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.num)).getText().toString();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int c = 0; c < list.getChildCount(); c++) {
            // Rows without txt_title are skipped, so the result holds project titles only.
            TextView t = list.getChildAt(c).findViewById(R.id.txt_title);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The company names of the user's projects with that status, as the server orders them. */
    private static List<String> names(String status, String userId) {
        List<JsonObject> own = server.db.where("projects", "UserId", userId).stream()
                .filter(p -> status.equals(Db.str(p, "StatusId"))).collect(Collectors.toList());
        // Ordering by ProjectNumber is what lets showsTab and showsTeam compare rows position by
        // position.
        return Db.sorted(own, "ProjectNumber", true).stream().map(p -> Db.str(p, "CompanyName")).collect(Collectors.toList());
    }

}
