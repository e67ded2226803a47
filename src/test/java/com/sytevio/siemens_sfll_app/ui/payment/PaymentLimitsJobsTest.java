/*
 * Exercises the customer's payment and limit screens and the sales handling of limit applications
 * under Robolectric. On-screen texts are checked against fixed fixture values and against rows
 * read from server.db. Customer screens open from labelled tiles on tab radio_5, and sales screens
 * open from the limited tile. Some tests change a fixture row in place and put it back in finally.
 * The helpers wait for loading to end or rows to appear, join several TextViews with | so one
 * assertion covers them, and hand FinishActivity and detail results back to their starters with
 * receiveResult.
 */
package com.sytevio.siemens_sfll_app.ui.payment;

import static com.sytevio.siemens_sfll_app.TestSupport.CUSTOMER;
import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.follow;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.TestSupport;
import com.sytevio.siemens_sfll_app.ui.MainActivity;
import com.sytevio.siemens_sfll_app.ui.common.FinishActivity;
import com.sytevio.siemens_sfll_app.ui.limits.CreateLimitsActivity;
import com.sytevio.siemens_sfll_app.ui.limits.CustomerLimitsActivity;
import com.sytevio.siemens_sfll_app.ui.limits.LimitsDetailActivity;
import com.sytevio.siemens_sfll_app.ui.limits.SalesLimitsHistoryActivity;
import com.sytevio.siemens_sfll_app.ui.limits.SalesLimitsListActivity;
import com.sytevio.siemens_sfll_app.ui.limits.TaskLimitsDetailActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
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
 * The tall screen qualifier gives a tall layout, so the rows that row and rows search for are more
 * likely to be laid out as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PaymentLimitsJobsTest {
    /**
     * PAY is the list id used by the payment list, the schedule and the customer limits screen.
     * OPEN is the list id used by the sales limits list and its history.
     */
    private static final int PAY = R.id.recycler_list, OPEN = R.id.recycler_order_list;

    @Test
    public void customerSeesPaymentOverview() {
        PaymentListActivity list = paymentList();
        // The expected amounts are fixture values: 180,000.00 payable, 60,000.00 not yet due and
        // 20,000.00 to be settled, each with thousands separators and two decimals.
        assertEquals("华东精密机械有限公司 " + list.getString(R.string.overview) + "|180,000.00|60,000.00|"
                        + list.getString(R.string.amount_to_be_settled) + ":20,000.00",
                texts(list, R.id.txt_payment_title, R.id.txt_rent_payable, R.id.txt_undue_rent, R.id.amount_to_be_settled));
        // The payment image is checked by resource id: the drawable's name is resolved with
        // getIdentifier and compared with the resource the shown drawable was created from.
        assertEquals(list.getResources().getIdentifier("img_payment_instrument_6", "drawable", list.getPackageName()),
                shadowOf(((ImageView) list.findViewById(R.id.img_payment)).getDrawable()).getCreatedFromResId());
        String c = list.getString(R.string.contract_no) + ": ";
        // The row of contract HT-2026-018 / JH-01 must show txt_unduerent_1 as 80,000.00, and the
        // row of HT-2025-007 / JH-02 must show the expired view.
        View running = row(list, PAY, R.id.txt_contract_no, c + "HT-2026-018 / JH-01");
        assertTrue(running.findViewById(R.id.txt_unduerent_1).isShown());
        assertEquals("80,000.00", texts(running, R.id.txt_unduerent_1));
        assertTrue(row(list, PAY, R.id.txt_contract_no, c + "HT-2025-007 / JH-02").findViewById(R.id.expired).isShown());
    }

    @Test
    public void customerSeesTheScheduleOfAContract() {
        PaymentListActivity list = paymentList();
        row(list, PAY, R.id.txt_contract_no, list.getString(R.string.contract_no) + ": HT-2026-018 / JH-01").performClick();
        PaymentDetailActivity detail = follow(list, PaymentDetailActivity.class);
        // Waits until all six instalment rows are laid out, because the checks below read them by
        // position.
        waitUntil(() -> rows(detail, PAY, R.id.num).size() == 6);
        assertEquals("120,000.00|" + detail.getString(R.string.end_date) + ": 2027-02-15", texts(detail, R.id.rent_payable, R.id.end_date));
        assertEquals("2026-11-15", rows(detail, PAY, R.id.rent_payable_date).get(2));
        String paid = detail.getString(R.string.already_paid), unpaid = detail.getString(R.string.unpaid);
        // Rows 0 and 1 are paid, row 2 is overdue and rows 3 to 5 are unpaid. The loop then
        // requires the gray_bg background on row 2 and on no other row.
        assertEquals(Arrays.asList(paid, paid, detail.getString(R.string.overdue), unpaid, unpaid, unpaid),
                rows(detail, PAY, R.id.payment_status));
        ViewGroup rows = detail.findViewById(PAY);
        for (int i = 0; i < 6; i++) {
            int color = ((ColorDrawable) rows.getChildAt(i).findViewById(R.id.content).getBackground()).getColor();
            // The message carries the index so a failure names the row. For i == 2 the colour must
            // equal gray_bg, and for every other row it must differ.
            assertEquals("row " + i, i == 2, color == detail.getResources().getColor(R.color.gray_bg));
        }
    }

    @Test
    public void paymentRowsAndScheduleWithoutADateStillShow() {
        JsonObject first = server.db.find("instalments", "Duedate", "2026-09-15");
        // Blanks one instalment's due date. The contract row must then show an empty start date,
        // and the schedule must show an empty first date while the second row keeps its own date.
        first.addProperty("Duedate", "");
        try {
            PaymentListActivity list = paymentList();
            View row = row(list, PAY, R.id.txt_contract_no, list.getString(R.string.contract_no) + ": HT-2026-018 / JH-01");
            assertEquals(list.getString(R.string.start_date) + ": ", texts(row, R.id.start_date));
            row.performClick();
            // getNextStartedActivity consumes the intent, so the detail can be built by hand with
            // the EndDate extra removed. The end date line must then show only its label.
            Intent open = shadowOf(list).getNextStartedActivity();
            open.removeExtra("EndDate");
            PaymentDetailActivity detail = Robolectric.buildActivity(PaymentDetailActivity.class, open).setup().get();
            waitUntil(() -> rows(detail, PAY, R.id.num).size() == 6);
            assertEquals(detail.getString(R.string.end_date) + ": ", texts(detail, R.id.end_date));
            assertEquals(Arrays.asList("", "2026-10-15"), rows(detail, PAY, R.id.rent_payable_date).subList(0, 2));
        } finally {
            // Puts the due date back even when an assertion above fails.
            first.addProperty("Duedate", "2026-09-15");
        }
    }

    @Test
    public void limitsInTheMillionsKeepTheirCents() {
        // With approved 5000000.55 and available 1234567.89, the screen must show the approved
        // limit with its cents as 5,000,000.55 and the used amount as their difference,
        // 3,765,432.66. The fixture's own values, 500000.00 and 320000.00, give the 180,000.00
        // used that the next test expects.
        JsonObject limit = server.db.where("limits", "CompanyId", "C-1").get(0);
        limit.addProperty("ApprovedLimit", "5000000.55");
        limit.addProperty("AvailableLimit", "1234567.89");
        try {
            ViewPager pager = customerLimits().findViewById(R.id.view_pager);
            assertEquals("5,000,000.55|3,765,432.66", texts(pager.getChildAt(0), R.id.approved_limit, R.id.used_limit));
        } finally {
            // Restores the fixture values that customerSeesLimitsAndApplications checks on page 0.
            limit.addProperty("ApprovedLimit", "500000.00");
            limit.addProperty("AvailableLimit", "320000.00");
        }
    }

    @Test
    public void customerSeesLimitsAndApplications() {
        CustomerLimitsActivity limits = customerLimits();
        ViewPager pager = limits.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("保理项目|" + limits.getString(R.string.end_date) + ":2027-06-30|500,000.00|180,000.00|320,000.00", texts(pager.getChildAt(0),
                R.id.txt_limit_name, R.id.txt_end_date, R.id.approved_limit, R.id.used_limit, R.id.available_limit));
        assertTrue(limits.findViewById(R.id.btn_add_payment).isShown());
        // The expected list is C-1's applications in the order Db.sorted gives for CreateTime with
        // true, each amount passed through StringUtil.formatMoney. The status texts must include
        // both the adopt and the reject label.
        List<JsonObject> own = Db.sorted(server.db.where("applications", "CompanyId", "C-1"), "CreateTime", true);
        assertEquals(own.stream().map(a -> StringUtil.formatMoney(Db.str(a, "Amount"))).collect(Collectors.toList()),
                rows(limits, PAY, R.id.txt_application_amount));
        assertTrue(rows(limits, PAY, R.id.txt_status).containsAll(
                Arrays.asList(limits.getString(R.string.adopt), limits.getString(R.string.reject))));
    }

    @Test
    public void customerAppliesForALimit() {
        CustomerLimitsActivity limits = customerLimits();
        limits.findViewById(R.id.btn_add_payment).performClick();
        Intent createIntent = shadowOf(limits).peekNextStartedActivity();
        CreateLimitsActivity create = follow(limits, CreateLimitsActivity.class);
        assertEquals("华东精密机械有限公司", texts(create, R.id.txt_company_name));
        // Submitting with the quota empty only shows a toast and starts no screen.
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals(create.getString(R.string.please_enter_expected_application_quota), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).peekNextStartedActivity());

        // radio_2 selects the type that is stored as TypeId "2". The quota typed as 87654 is
        // stored as 87654.00 and shown as 87,654.00.
        create.findViewById(R.id.radio_2).performClick();
        ((EditText) create.findViewById(R.id.txt_expected_application_quota)).setText("87654");
        ((EditText) create.findViewById(R.id.txt_remarks)).setText("扩大产能");
        create.findViewById(R.id.btn_submit).performClick();
        // finish checks the success text, backs out of the finish screen and passes its result to
        // create, which must then be finishing.
        finish(create, R.string.LimitedSuccess);
        assertTrue(create.isFinishing());
        shadowOf(limits).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        // After create's result reaches it, the limits list must show the new row with the
        // to_be_approved status.
        waitUntil(() -> row(limits, PAY, R.id.txt_application_amount, "87,654.00") != null);
        assertEquals(limits.getString(R.string.to_be_approved), texts(row(limits, PAY, R.id.txt_application_amount, "87,654.00"), R.id.txt_status));
        JsonObject a = server.db.find("applications", "Amount", "87654.00");
        // The stored application must belong to C-1 and sales user U-S1, with TypeId "2", StatusId
        // "1" and the typed remarks.
        assertEquals("C-1 U-S1 2 1 扩大产能", String.join(" ", Db.str(a, "CompanyId"), Db.str(a, "UserId"),
                Db.str(a, "TypeId"), Db.str(a, "StatusId"), Db.str(a, "Remarks")));
    }

    @Test
    public void salesClaimsAndApprovesAnApplication() {
        // Inserts a fresh C-4 application with StatusId "1" for U-S1, dated Db.now, so the claim
        // and approval below act on a known row.
        JsonObject a = application("C-4", "1", "76543.00");
        MainActivity main = login(SALES[1]);
        main.findViewById(R.id.main_bottom_tab_radio_2).performClick();
        // The limited tile's count must equal U-S1's applications whose StatusId is "1" or "2",
        // the new one included.
        long open = server.db.where("applications", "UserId", "U-S1").stream()
                .filter(o -> Arrays.asList("1", "2").contains(Db.str(o, "StatusId"))).count();
        waitUntil(() -> tile(main, R.string.limited) != null && texts(tile(main, R.string.limited), R.id.item_count).equals("" + open));
        tile(main, R.string.limited).performClick();
        SalesLimitsListActivity list = follow(main, SalesLimitsListActivity.class);
        loaded(list);
        String now = Db.now();
        // Rows are grouped under a year.month title whose month has no leading zero:
        // Integer.parseInt turns "09" into 9, so the title ends in ".9".
        assertTrue(rows(list, OPEN, R.id.item_title).contains(now.substring(0, 4) + "." + Integer.parseInt(now.substring(5, 7))));
        assertEquals(list.getString(R.string.to_be_claimed), texts(row(list, OPEN, R.id.item_txt_money, "76,543.00"), R.id.txt_status));
        // Claiming must move StatusId from "1" to "2" while the row stays in the list as
        // to_be_approved. Adopting must move it to "4" and remove the row from the open list, so
        // act returns null.
        assertEquals(list.getString(R.string.to_be_approved), act(list, R.id.btn_claime, R.string.you_have_claimed_success));
        assertEquals("2", Db.str(a, "StatusId"));
        assertNull(act(list, R.id.btn_adopt, R.string.you_have_passed_this_application));
        assertEquals("4", Db.str(a, "StatusId"));

        // btn_skip opens the sales history, where the adopted row must show the adopt label.
        list.findViewById(R.id.btn_skip).performClick();
        SalesLimitsHistoryActivity history = follow(list, SalesLimitsHistoryActivity.class);
        loaded(history);
        assertEquals(list.getString(R.string.adopt), texts(row(history, OPEN, R.id.item_txt_money, "76,543.00"), R.id.txt_status));
    }

    @Test
    public void salesSeesLimitHistoryByDateAndProvince() {
        MainActivity main = login(SALES[1]);
        // For the sales user, tab radio_5 holds the limited tile that opens the history directly.
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        SalesLimitsHistoryActivity history = openTile(main, R.string.limited, SalesLimitsHistoryActivity.class);
        loaded(history);
        // The expected amounts are U-S1's applications with StatusId "3" or "4", in the order
        // Db.sorted gives for CreateTime with true, formatted as money.
        List<String> amounts = Db.sorted(server.db.where("applications", "UserId", "U-S1"), "CreateTime", true).stream()
                .filter(o -> Arrays.asList("3", "4").contains(Db.str(o, "StatusId")))
                .map(o -> StringUtil.formatMoney(Db.str(o, "Amount"))).collect(Collectors.toList());
        assertEquals(amounts, rows(history, OPEN, R.id.item_txt_money));
        assertFalse(history.findViewById(R.id.btn_skip).isShown());

        // tab_2 regroups the rows under province titles. The titles must then be in sorted order
        // and the number of rows unchanged.
        history.findViewById(R.id.tab_2).performClick();
        waitUntil(() -> rows(history, OPEN, R.id.item_title).contains("上海"));
        List<String> provinces = rows(history, OPEN, R.id.item_title);
        assertEquals(provinces.stream().sorted().collect(Collectors.toList()), provinces);
        assertEquals(amounts.size(), rows(history, OPEN, R.id.item_txt_money).size());

        // Opening a closed application gives a detail screen that must show neither the claim
        // button nor the approval area.
        row(history, OPEN, R.id.item_txt_money, "100,000.00").performClick();
        LimitsDetailActivity detail = follow(history, LimitsDetailActivity.class);
        loaded(detail);
        assertEquals("华东精密机械有限公司|2026-09-10|100,000.00|保理项目|新增生产线", texts(detail, R.id.txt_name,
                R.id.txt_date, R.id.application_amount, R.id.application_purpose, R.id.remarks));
        assertFalse(detail.findViewById(R.id.btn_claime).isShown() || detail.findViewById(R.id.approval_layout).isShown());
    }

    @Test
    public void applicationOfACompanyWithoutSalesPersonSaysSo() {
        JsonObject company = server.db.find("companies", "CompanyId", "C-1");
        // Removing SalesUserId leaves company C-1 without a sales user. The finish screen must
        // then show LimitedNoSales with img_success_no, and the stored row must have no UserId.
        company.remove("SalesUserId");
        try {
            login(CUSTOMER);
            // The create screen is built directly after login, skipping the tile, and only the
            // quota is filled, so the type radio is left untouched.
            CreateLimitsActivity create = Robolectric.buildActivity(CreateLimitsActivity.class).setup().get();
            ((EditText) create.findViewById(R.id.txt_expected_application_quota)).setText("54321");
            create.findViewById(R.id.btn_submit).performClick();
            FinishActivity finish = finish(create, R.string.LimitedNoSales);
            assertEquals(R.drawable.img_success_no, shadowOf(((ImageView) finish.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId());
            assertNull(Db.str(server.db.find("applications", "Amount", "54321.00"), "UserId"));
        } finally {
            // Restores U-S1 as C-1's sales user, the value customerAppliesForALimit expects in the
            // stored application.
            company.addProperty("SalesUserId", "U-S1");
        }
    }

    private static PaymentListActivity paymentList() {
        MainActivity main = login(CUSTOMER);
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        PaymentListActivity list = openTile(main, R.string.payment, PaymentListActivity.class);
        // The list counts as ready once the title has text and both contract rows are laid out.
        waitUntil(() -> texts(list, R.id.txt_payment_title).length() > 0 && rows(list, PAY, R.id.txt_contract_no).size() == 2);
        return list;
    }

    private static CustomerLimitsActivity customerLimits() {
        MainActivity main = login(CUSTOMER);
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        CustomerLimitsActivity limits = openTile(main, R.string.limits, CustomerLimitsActivity.class);
        // The limits screen counts as ready once the company name is set and at least one
        // application status row is shown.
        waitUntil(() -> texts(limits, R.id.txt_company_name).length() > 0 && rows(limits, PAY, R.id.txt_status).size() > 0);
        return limits;
    }

    private static <T extends Activity> T openTile(MainActivity main, int label, Class<T> cls) {
        // Waits until a tile with the label exists before clicking it, then returns the activity
        // it starts.
        waitUntil(() -> tile(main, label) != null);
        tile(main, label).performClick();
        return follow(main, cls);
    }

    private static JsonObject application(String company, String status, String amount) {
        // The JSON is lenient, since Gson's fromJson accepts unquoted keys and values. Because
        // CompanyId and UserId go in unquoted, the company id must not contain commas, braces or
        // quotes.
        String json = String.format("{CompanyId:%s,UserId:U-S1,TypeId:'1',Amount:'%s',StatusId:'%s',CreateTime:'%s'}", company, amount, status, Db.now());
        return server.db.insert("applications", "ApplicationAmountId", new Gson().fromJson(json, JsonObject.class));
    }

    /** Opens the 76,543.00 row, confirms button, passes the finish screen; the row's status afterwards. */
    private static String act(SalesLimitsListActivity list, int button, int info) {
        // The row is found by its formatted amount, so it must be unique in the open list.
        row(list, OPEN, R.id.item_txt_money, "76,543.00").performClick();
        Intent detailIntent = shadowOf(list).peekNextStartedActivity();
        TaskLimitsDetailActivity detail = follow(list, TaskLimitsDetailActivity.class);
        loaded(detail);
        assertEquals("76,543.00", texts(detail, R.id.application_amount));
        confirm(detail, button);
        finish(detail, info);
        // The detail's result goes back to the list, and loaded waits for the list's reload before
        // the row is looked up again.
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        loaded(list);
        View row = row(list, OPEN, R.id.item_txt_money, "76,543.00");
        // A null row means the application has left the open list.
        return row == null ? null : texts(row, R.id.txt_status);
    }

    private static void confirm(Activity a, int button) {
        // The button must be visible before it is pressed, so an action the current status does
        // not offer fails here.
        assertTrue(a.findViewById(button).isShown());
        a.findViewById(button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_ok).performClick();
    }

    /** Follows the finish screen that from starts, checks its info, backs out and hands its result back. */
    private static FinishActivity finish(Activity from, int info) {
        // The intent is peeked rather than taken, so follow can open it and receiveResult can
        // match it to the request.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).peekNextStartedActivity();
        FinishActivity finish = follow(from, FinishActivity.class);
        assertEquals(from.getString(info), texts(finish, R.id.txt_info));
        finish.findViewById(R.id.back).performClick();
        shadowOf(from).receiveResult(intent, shadowOf(finish).getResultCode(), null);
        return finish;
    }

    private static void loaded(Activity a) {
        // Loading counts as over only when loading_layout is GONE.
        waitUntil(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
    }

    private static View tile(Activity a, int label) {
        return TestSupport.tile(a, a.getString(label));
    }

    private static String texts(View v, int... ids) {
        List<String> out = new ArrayList<>();
        // Reads the text of each id from v and joins them with | (three fields give "a|b|c"), so
        // one assertEquals covers several views. An id missing from v makes this throw.
        for (int id : ids) out.add(((TextView) v.findViewById(id)).getText().toString());
        return String.join("|", out);
    }

    private static String texts(Activity a, int... ids) {
        return texts(a.getWindow().getDecorView(), ids);
    }

    private static List<String> rows(Activity a, int listId, int id) {
        return TestSupport.texts(a, listId, id);
    }

    /** The clickable part of the row of list listId whose view id shows value, or null. */
    private static View row(Activity a, int listId, int id, String value) {
        // Stops at the first row whose id view shows value and skips rows without that view.
        // Returning null lets callers wait for a row to appear or check that it is gone.
        ViewGroup list = a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && value.equals(t.getText().toString())) {
                View main = list.getChildAt(i).findViewById(R.id.main);
                return main == null ? list.getChildAt(i) : main;
            }
        }
        return null;
    }
}
