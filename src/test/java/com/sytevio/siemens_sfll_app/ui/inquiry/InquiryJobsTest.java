/*
 * Drives the inquiry screens end to end under Robolectric against the stub server, checking each
 * screen against rows read from server.db. One test follows a vendor creating an inquiry, the
 * sales user it lands on claiming it, a second claim from an older detail screen being refused,
 * and then both users' history lists. The other test checks the vendor's open list and one detail
 * screen. Screens are reached through openTile and follow, and each child's result is handed to
 * its starter by hand with receiveResult, innermost screen first.
 */
package com.sytevio.siemens_sfll_app.ui.inquiry;

import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.VENDOR;
import static com.sytevio.siemens_sfll_app.TestSupport.follow;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.TestSupport;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.ui.MainActivity;
import com.sytevio.siemens_sfll_app.ui.common.FinishActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Db;

/**
 * The tall screen qualifier gives a tall layout, so the list rows that row and rows look for are
 * more likely to be laid out as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InquiryJobsTest {

    @Test
    public void vendorsNewInquiryIsClaimedByItsSalesPerson() {
        // For a vendor, tab radio_2 holds the inquiry tile, and that tile opens the vendor's
        // inquiry list.
        VandorInquiryListActivity list = openTile(login(VENDOR), R.id.main_bottom_tab_radio_2, VandorInquiryListActivity.class);
        list.findViewById(R.id.btn_add_new).performClick();
        // The intent is peeked before follow opens it because it is needed later to route the
        // create screen's result back to this list.
        Intent createIntent = shadowOf(list).peekNextStartedActivity();
        CreateInquiryActivity create = follow(list, CreateInquiryActivity.class);
        loaded(create);
        create.findViewById(R.id.btn_inquiry).performClick();
        ((ListView) create.industryPicker.getContentView()).performItemClick(null, 1, 1);
        assertEquals(Db.str(server.db.table("industries").get(1), "IndustryName"), text(create, R.id.txt_inquiry));

        // nanoTime makes the customer name unique in the shared database, so find and contains
        // match only this inquiry.
        String name = "询价客户" + System.nanoTime();
        // Each pair is a field and the toast expected while that field is still empty. The loop
        // presses submit, checks the toast, then fills the field, so the three checks must fire in
        // this order. The money field gets 50000 and the other two get the name.
        int[][] steps = {{R.id.txt_company_name, R.string.please_enter_company},
                {R.id.txt_money, R.string.please_enter_money}, {R.id.txt_product, R.string.please_enter_product_of_interest}};
        for (int[] step : steps) {
            create.findViewById(R.id.btn_submit).performClick();
            assertEquals(create.getString(step[1]), ShadowToast.getTextOfLatestToast());
            ((EditText) create.findViewById(step[0])).setText(step[0] == R.id.txt_money ? "50000" : name);
        }
        // With all three fields filled, submit passes validation and starts the finish screen.
        create.findViewById(R.id.btn_submit).performClick();
        Intent finishIntent = done(create);
        FinishActivity finish = follow(create, FinishActivity.class);
        assertEquals(create.getString(R.string.careate_inquiry), text(finish, R.id.title));
        finish.findViewById(R.id.back).performClick();
        // The finish screen's result goes to create, which must then be finishing. Create's result
        // then goes to the list, which reloads until the new name shows.
        shadowOf(create).receiveResult(finishIntent, shadowOf(finish).getResultCode(), null);
        assertTrue(create.isFinishing());
        shadowOf(list).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        waitUntil(() -> rows(list, R.id.item_txt_title).contains(name));
        JsonObject q = server.db.find("inquiries", "CustomName", name);
        // The stored row ties the inquiry to vendor U-V1 with the amount as typed.
        assertEquals("U-V1 50000", Db.str(q, "VendorId") + " " + Db.str(q, "Amount"));

        // The vendor's company is looked after by sales1: it reaches that person's incoming inquiries and to-do count.
        LoginManager.logoutUser();
        MainActivity main = login(SALES[1]);
        main.findViewById(R.id.main_bottom_tab_radio_2).performClick();
        // Counts U-S1's inquiries with StatusId "2". The tile's item_count must show this number,
        // and the incoming list must hold exactly that many rows.
        long open = server.db.where("inquiries", "UserId", "U-S1").stream().filter(o -> "2".equals(Db.str(o, "StatusId"))).count();
        waitUntil(() -> tile(main) != null && String.valueOf(open).equals(text(tile(main), R.id.item_count)));
        // Passing 0 makes openTile skip the tab click, since the tab was already clicked above.
        SalesInquiryListActivity incoming = openTile(main, 0, SalesInquiryListActivity.class);
        loaded(incoming);
        List<String> shown = rows(incoming, R.id.item_txt_title);
        assertEquals(open, shown.size());
        assertTrue(shown.contains(name));
        row(incoming, name).performClick();
        Intent detailIntent = shadowOf(incoming).peekNextStartedActivity();
        TaskInquiryDetailActivity detail = follow(incoming, TaskInquiryDetailActivity.class);
        loaded(detail);
        // claim presses the claim button and confirms the dialog. The finish screen must then
        // report the claim, and the row must leave the incoming list.
        claim(detail);
        finishIntent = done(detail);
        finish = follow(detail, FinishActivity.class);
        assertEquals(detail.getString(R.string.you_have_claimed_success), text(finish, R.id.txt_info));
        finish.findViewById(R.id.back).performClick();
        shadowOf(detail).receiveResult(finishIntent, shadowOf(finish).getResultCode(), null);
        shadowOf(incoming).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        waitUntil(() -> !rows(incoming, R.id.item_txt_title).contains(name));
        // q is the object returned by the earlier find, and the test expects it to carry StatusId
        // "3" once the claim is done.
        assertEquals("3", Db.str(q, "StatusId"));

        // A second detail screen built from the same intent acts as one that was opened before the
        // claim. Claiming from it must show the fixed toast text and start no finish screen.
        TaskInquiryDetailActivity stale = Robolectric.buildActivity(TaskInquiryDetailActivity.class, detailIntent).setup().get();
        loaded(stale);
        claim(stale);
        waitUntil(() -> "该询价已被认领".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(stale).getNextStartedActivity());

        // btn_skip on the incoming list opens the history list, where the claimed row must carry
        // the same status text that is checked for the vendor below.
        incoming.findViewById(R.id.btn_skip).performClick();
        InquiryListActivity history = follow(incoming, InquiryListActivity.class);
        loaded(history);
        assertEquals("已认领", text(row(history, name), R.id.txt_status));

        // The vendor's history, from the personal tab, holds the claimed inquiries, the new one among them.
        LoginManager.logoutUser();
        // For the vendor, tab radio_5 leads through the inquiry tile to the history list.
        InquiryListActivity vendorHistory = openTile(login(VENDOR), R.id.main_bottom_tab_radio_5, InquiryListActivity.class);
        loaded(vendorHistory);
        // The expected rows are all U-V1 inquiries with StatusId "3", in the order Db.sorted gives
        // for CreateTime with true. Titles and status texts must match row for row.
        List<JsonObject> closed = Db.sorted(server.db.where("inquiries", "VendorId", "U-V1"), "CreateTime", true)
                .stream().filter(o -> "3".equals(Db.str(o, "StatusId"))).collect(Collectors.toList());
        assertEquals(names(closed), rows(vendorHistory, R.id.item_txt_title));
        assertEquals(closed.stream().map(o -> Db.str(o, "Status")).collect(Collectors.toList()), rows(vendorHistory, R.id.txt_status));
        assertEquals("已认领", text(row(vendorHistory, name), R.id.txt_status));
    }

    @Test
    public void vendorSeesOwnOpenInquiriesByDateAndTheirDetail() {
        VandorInquiryListActivity list = openTile(login(VENDOR), R.id.main_bottom_tab_radio_2, VandorInquiryListActivity.class);
        loaded(list);
        List<JsonObject> open = Db.sorted(server.db.where("inquiries", "VendorId", "U-V1"), "CreateTime", true)
                .stream().filter(o -> !"3".equals(Db.str(o, "StatusId"))).collect(Collectors.toList());
        assertEquals(names(open), rows(list, R.id.item_txt_title));
        assertEquals(open.stream().map(o -> Db.str(o, "CreateTime").substring(0, 10)).distinct().collect(Collectors.toList()),
                rows(list, R.id.item_title));
        assertTrue(rows(list, R.id.txt_status).stream().allMatch(list.getString(R.string.in_the_process_of_processing)::equals));

        JsonObject first = open.get(0);
        row(list, Db.str(first, "CustomName")).performClick();
        InquiryDetailActivity detail = follow(list, InquiryDetailActivity.class);
        loaded(detail);
        assertEquals(Db.str(first, "CustomName"), text(detail, R.id.txt_name));
        assertEquals(Db.str(first, "CreateTime").substring(0, 10), text(detail, R.id.txt_date));
        assertEquals(Db.str(first, "Product"), text(detail, R.id.products_of_interest));
    }

    /**
     * A tab of 0 skips the tab click for callers already on the right tab. The wait covers the
     * tile not yet existing right after the tab switch.
     */
    private static <T extends Activity> T openTile(MainActivity main, int tab, Class<T> cls) {
        if (tab != 0) main.findViewById(tab).performClick();
        waitUntil(() -> tile(main) != null);
        tile(main).performClick();
        return follow(main, cls);
    }

    private static View tile(Activity a) {
        // Looks up the tile labelled with the inquiry string through TestSupport.tile. It may be
        // null before the tile is shown, which is why openTile and the count check wait on it.
        return TestSupport.tile(a, a.getString(R.string.inquiry));
    }

    private static void loaded(Activity a) {
        // A screen counts as loaded only once loading_layout is GONE, so a layout that is merely
        // INVISIBLE still counts as loading.
        waitUntil(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
    }

    private static Intent done(Activity a) {
        // Waits for the next started activity and returns its intent without consuming it, so
        // follow can still open it and receiveResult can match it later.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity();
    }

    private static void claim(Activity detail) {
        detail.findViewById(R.id.btn_claime).performClick();
        // The confirm dialog is waited on until it both exists and is showing before its OK view
        // is pressed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_ok).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Resolves id from the decor view, which covers the whole window of the activity.
        return text(a.getWindow().getDecorView(), id);
    }

    private static List<String> names(List<JsonObject> list) {
        return list.stream().map(o -> Db.str(o, "CustomName")).collect(Collectors.toList());
    }

    /** The texts of view id in the shown rows of the inquiry list. */
    private static List<String> rows(Activity a, int id) {
        return TestSupport.texts(a, R.id.recycler_order_list, id);
    }

    private static View row(Activity a, String name) {
        ViewGroup list = a.findViewById(R.id.recycler_order_list);
        // Matches rows by their item_txt_title text and returns the row's main child. Rows without
        // a title view are skipped, and if no row matches, an AssertionError fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_txt_title);
            if (t != null && name.equals(t.getText().toString())) return list.getChildAt(i).findViewById(R.id.main);
        }
        throw new AssertionError("no row " + name);
    }
}
