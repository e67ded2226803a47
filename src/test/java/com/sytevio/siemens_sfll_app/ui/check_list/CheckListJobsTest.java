/*
 * Robolectric tests that drive the checklist screens against the stub server in TestSupport and
 * then check both the screens and the records in server.db. Each test logs in, opens a screen from
 * a tile on a main tab, works its views, and hands activity results back by hand where one screen
 * reports to the previous one. The navigation helpers (open, checklists, go, openRow, focused)
 * start each next activity from the intent the previous one launched and wait until it has loaded.
 * The reading helpers (rows, row, ticks, text) read the children of the screen's
 * recycler_order_list, and ticked reads the stored JSON. Tests that add or change records undo
 * this in finally, because the db is shared with the other tests.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import static com.sytevio.siemens_sfll_app.TestSupport.CUSTOMER;
import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.follow;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.spans;
import static com.sytevio.siemens_sfll_app.TestSupport.tile;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.Db;

/**
 * The 1600dp height qualifier gives a tall screen, because rows, row and ticks read only the
 * children the list has laid out; on a shorter screen, rows below the fold would be missed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CheckListJobsTest {
    /**
     * These are the template names, company names and first item name exactly as the stub db and
     * the screens show them, and the assertions compare them by string equality.
     */
    private static final String MEDICAL = "医疗设备融资_Checklist", INDUSTRIAL = "工业设备融资_Checklist",
            HUADONG = "华东精密机械有限公司", SUZHOU = "苏州恒瑞医疗器械有限公司", LICENCE = "营业执照";
    /**
     * The sales checklist tile sits on tab 2; the sample and submitted-list tiles sit on tab 5.
     */
    private static final int TAB_TASK = R.id.main_bottom_tab_radio_2, TAB_ME = R.id.main_bottom_tab_radio_5;

    @Test
    public void samplesShowTheTemplatesOfTheUsersIndustryReadOnly() {
        // The customer reaches the template samples from the personal tab.
        CheckListSampleActivity sample = open(login(CUSTOMER), TAB_ME, R.string.check_list_sample, CheckListSampleActivity.class);
        sample.findViewById(R.id.btn_industry_sample).performClick();
        // A customer sees only the template of their own industry, and tapping it loads that
        // template.
        assertEquals(asList(MEDICAL), choose(sample.industryPicker, MEDICAL));
        // The medical template has five items, and the test waits until all five are laid out
        // before reading the rows.
        waitUntil(() -> rows(sample, R.id.txt_title).size() == 5);
        assertEquals(MEDICAL, text(sample, R.id.select_industry_sample));
        assertEquals(asList("基本资料", "财务资料"), rows(sample, R.id.item_title));
        assertEquals(LICENCE, rows(sample, R.id.txt_title).get(0));
        // With res 0, ticks lists every shown check box, so an empty list means the sample offers
        // no ticking at all.
        assertEquals(0, ticks(sample, 0).size());

        // The customer is logged out before the sales user logs in, so the second session starts
        // fresh.
        LoginManager.logoutUser();
        CheckListSampleActivity sales = open(login(SALES[1]), TAB_ME, R.string.check_list_sample, CheckListSampleActivity.class);
        sales.findViewById(R.id.btn_industry_sample).performClick();
        // A null choice only reads the picker; sales users are offered every template.
        assertEquals(asList(MEDICAL, INDUSTRIAL), choose(sales.industryPicker, null));
    }

    @Test
    public void salesCreatesAndSavesAChecklist() {
        CheckListActivity list = checklists(login(SALES[1]));
        list.findViewById(R.id.btn_add_new).performClick();
        // peek leaves the intent queued so that focused can still take it; the same intent is
        // later used to hand create's result back to list.
        Intent createIntent = shadowOf(list).peekNextStartedActivity();
        // focused is used instead of go because the company field's suggestion popup needs a
        // focused, visible window.
        CreateCheckListActivity create = focused(list, CreateCheckListActivity.class);
        loaded(create);
        create.findViewById(R.id.btn_next_step).performClick();
        // Next step with no company is refused with a toast before any industry check is made.
        toast(R.string.please_enter_company);
        AutoCompleteTextView company = create.findViewById(R.id.txt_company_name);
        company.requestFocus();
        // Typing part of a company name, while the field has focus, brings up the matching
        // companies; the first match is picked.
        company.setText("华东");
        waitUntil(company::isPopupShowing);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        assertEquals(HUADONG, company.getText().toString());
        create.findViewById(R.id.btn_next_step).performClick();
        // With a company but no template, next step is refused again, this time asking for the
        // industry.
        toast(R.string.please_select_industry);
        create.findViewById(R.id.btn_industry).performClick();
        choose(create.industryPicker, INDUSTRIAL);
        create.findViewById(R.id.btn_next_step).performClick();
        // The intent is peeked for the same reason as createIntent: form's result code is later
        // delivered against it.
        Intent formIntent = shadowOf(create).peekNextStartedActivity();
        NewCheckListDetailActivity form = follow(create, NewCheckListDetailActivity.class);
        // The industrial template has four items.
        waitUntil(() -> rows(form, R.id.txt_title).size() == 4);
        assertEquals(form.getString(R.string.create_checklist), text(form, R.id.title));
        spans(form.findViewById(R.id.recycler_order_list));
        assertEquals(INDUSTRIAL, text(form, R.id.txt_template));
        // A new checklist starts with only the licence marked as checking.
        assertEquals(asList(LICENCE), ticks(form, R.drawable.img_checking));
        form.findViewById(R.id.btn_submit).performClick();
        // Submit is refused while items are still unticked, so the test saves instead.
        toast(R.string.not_submit_checklist);
        row(form, R.id.txt_title, "设备报价单").performClick();
        ((EditText) form.findViewById(R.id.txt_remarks)).setText("待补充合同");
        form.findViewById(R.id.btn_save).performClick();
        // Saving finishes the form; the toast is checked only once the form is finishing.
        waitUntil(form::isFinishing);
        toast(R.string.save_success);
        // The activities were built separately, so results are passed back by hand. The form's
        // result finishes create, and create's result then makes list reload.
        shadowOf(create).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
        assertTrue(create.isFinishing());
        shadowOf(list).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        waitUntil(() -> rows(list, R.id.item_text_name).contains(HUADONG));
        // The newest row's title is the date part, the first ten characters, of the server's
        // current time.
        assertEquals(Db.now().substring(0, 10), rows(list, R.id.item_title).get(0));

        // StatusId "1" picks the saved copy of this company's checklist rather than a submitted
        // one.
        JsonObject saved = server.db.where("checklistInstances", "CompanyName", HUADONG).stream()
                .filter(i -> "1".equals(Db.str(i, "StatusId"))).findFirst().get();
        // The ids are those the stub db holds for the chosen company, the logged-in sales user and
        // the industrial template. The ticked names follow the stored category and item order.
        assertEquals("C-1 U-S1 CT-2 待补充合同 [营业执照, 设备报价单]", String.join(" ", Db.str(saved, "CompanyId"),
                Db.str(saved, "UserId"), Db.str(saved, "ChecklistTemplateId"), Db.str(saved, "Remark"), ticked(saved).toString()));
    }

    @Test
    public void salesEditsASavedChecklistAndDeletesItBySwiping() {
        CheckListActivity list = checklists(login(SALES[1]));
        // The seeded instance's date appears as a section title in the list.
        assertTrue(rows(list, R.id.item_title).contains("2026-09-08"));
        ModifyCheckListDetailActivity edit = openRow(list, SUZHOU, ModifyCheckListDetailActivity.class);
        assertEquals(edit.getString(R.string.modify_checklist), text(edit, R.id.title));
        // The seeded instance already has two items ticked.
        assertEquals(asList(LICENCE, "医疗器械经营许可证"), ticks(edit, R.drawable.img_checking));
        // Clicking an unticked row ticks it on an editable screen.
        row(edit, R.id.txt_title, "近三年财务报表").performClick();
        ((EditText) edit.findViewById(R.id.txt_remarks)).setText("补充财务报表");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(edit::isFinishing);
        // edit was started from list's queued intent, so its own intent serves as the request to
        // answer.
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        // The list reloads after the result, so the second open reads fresh data.
        loaded(list);
        // Reopening shows the third tick and the new remark, which proves the save reached the
        // server.
        ModifyCheckListDetailActivity again = openRow(list, SUZHOU, ModifyCheckListDetailActivity.class);
        assertEquals(asList(LICENCE, "医疗器械经营许可证", "近三年财务报表"), ticks(again, R.drawable.img_checking));
        assertEquals("补充财务报表", text(again, R.id.txt_remarks));

        View row = row(list, R.id.item_text_name, SUZHOU);
        // Swiping the row left scrolls it sideways (getScrollX becomes positive) to reveal its
        // delete button.
        swipeLeft(list.findViewById(R.id.recycler_order_list), row);
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation first.
        confirm();
        waitUntil(() -> !rows(list, R.id.item_text_name).contains(SUZHOU));
        toast(R.string.delete_success);
        // Deleting marks the stored instance with StatusId "0" rather than removing it from the
        // table.
        assertEquals("0", Db.str(server.db.find("checklistInstances", "ChecklistInstanceId", "CI-1"), "StatusId"));
    }

    @Test
    public void salesSearchesHisChecklistsByCompanyName() {
        CheckListActivity list = checklists(login(SALES[1]));
        // The search button reveals the search field; searching while it is empty only toasts.
        list.findViewById(R.id.btn_search).performClick();
        list.findViewById(R.id.search_imgae).performClick();
        toast(R.string.keyword_not_empty);
        ((EditText) list.findViewById(R.id.search_text)).setText(" 天成 ");
        list.findViewById(R.id.search_imgae).performClick();
        // A search from the list opens a separate search screen.
        SearchChecklistActivity search = follow(list, SearchChecklistActivity.class);
        waitUntil(() -> !rows(search, R.id.item_text_name).isEmpty());
        assertEquals(asList("杭州天成包装有限公司"), rows(search, R.id.item_text_name));

        ((EditText) search.findViewById(R.id.search_text)).setText("无此公司");
        search.findViewById(R.id.search_imgae).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(search.getString(R.string.no_search_data), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_info));
        assertTrue(rows(search, R.id.item_text_name).isEmpty());
    }

    @Test
    public void salesBrowsesSubmittedChecklistsByLetterReadOnly() {
        SkipCheckListActivity list = open(login(SALES[1]), TAB_ME, R.string.check_list, SkipCheckListActivity.class);
        waitUntil(() -> rows(list, R.id.item_text_name).contains(HUADONG));
        // The submitted list is read-only, with no add or search button shown.
        assertFalse(list.findViewById(R.id.btn_add_new).isShown() || list.findViewById(R.id.btn_search).isShown());
        List<String> letters = rows(list, R.id.item_title);
        // Rows are grouped under initial letters. Comparing the list with its TreeSet copy proves
        // the letters are ascending and that each letter appears only once.
        assertTrue(letters.containsAll(asList("H", "S")));
        assertEquals(new ArrayList<>(new java.util.TreeSet<>(letters)), letters);
        // The row shows a short industry label rather than the template name.
        assertEquals("工业", text(row(list, R.id.item_text_name, HUADONG), R.id.item_industry));

        CheckListDetailActivityActivity detail = openRow(list, HUADONG, CheckListDetailActivityActivity.class);
        assertEquals(detail.getString(R.string.checklist_detail), text(detail, R.id.title));
        // In the detail screen the bottom buttons and the editable company field are hidden, and
        // only the info text shows the company.
        assertFalse(detail.findViewById(R.id.layout_bottom).isShown() || detail.findViewById(R.id.txt_company_name).isShown());
        assertEquals(HUADONG, text(detail, R.id.txt_company_name_info));
        assertEquals("资料已齐全", text(detail, R.id.txt_remarks));
        // The remark field is disabled.
        assertFalse(detail.findViewById(R.id.txt_remarks).isEnabled());
        // Clicking an unticked row here changes nothing: the ticked items keep img_checked and the
        // unticked one keeps img_checkboxed.
        row(detail, R.id.txt_title, "设备报价单").performClick();
        assertEquals(asList(LICENCE, "公司章程", "设备采购合同"), ticks(detail, R.drawable.img_checked));
        assertEquals(asList("设备报价单"), ticks(detail, R.drawable.img_checkboxed));
    }

    @Test
    public void aSubmittedNewChecklistOfATypedCompanyIsFiledUnderItsLetter() {
        MainActivity main = login(SALES[1]);
        CheckListActivity list = checklists(main);
        list.findViewById(R.id.btn_add_new).performClick();
        // go is enough here because the company is typed in full and no suggestion is picked.
        CreateCheckListActivity create = go(list, CreateCheckListActivity.class);
        ((EditText) create.findViewById(R.id.txt_company_name)).setText("无锡新辰机电有限公司");
        create.findViewById(R.id.btn_industry).performClick();
        // The medical template has five items, with the licence ticked from the start.
        choose(create.industryPicker, MEDICAL);
        create.findViewById(R.id.btn_next_step).performClick();
        NewCheckListDetailActivity form = follow(create, NewCheckListDetailActivity.class);
        waitUntil(() -> rows(form, R.id.txt_title).size() == 5);
        row(form, R.id.txt_title, "法定代表人身份证").performClick();
        row(form, R.id.txt_title, "近三年财务报表").performClick();
        // Submit asks for confirmation and goes through once every item the test needs is ticked.
        form.findViewById(R.id.btn_submit).performClick();
        confirm();
        waitUntil(form::isFinishing);
        toast(R.string.submit_success);
        JsonObject sent = server.db.find("checklistInstances", "CompanyName", "无锡新辰机电有限公司");
        // StatusId "2" marks a submitted instance. CompanyId is empty because the company was
        // typed, not picked, which leaves two spaces in the expected string.
        assertEquals("2  [营业执照, 法定代表人身份证, 近三年财务报表]", Db.str(sent, "StatusId") + " " + Db.str(sent, "CompanyId") + " " + ticked(sent));

        SkipCheckListActivity submitted = open(main, TAB_ME, R.string.check_list, SkipCheckListActivity.class);
        waitUntil(() -> rows(submitted, R.id.item_text_name).contains("无锡新辰机电有限公司"));
        // With both ids, rows interleaves section letters and company names in list order, so the
        // entry just before the company's name is its letter.
        List<String> rows = rows(submitted, R.id.item_title, R.id.item_text_name);
        assertEquals("W", rows.get(rows.indexOf("无锡新辰机电有限公司") - 1));
    }

    @Test
    public void aChecklistWithAnOddTimeOrNoItemsShowsAndRefusesSubmit() {
        // A deep copy keeps the seeded CI-1 unchanged, since the copy is edited below.
        JsonObject odd = server.db.find("checklistInstances", "ChecklistInstanceId", "CI-1").deepCopy();
        odd.addProperty("ChecklistInstanceId", "CI-ODD");
        odd.addProperty("StatusId", "1");
        odd.addProperty("CompanyName", "无锡奇点科技有限公司");
        // A creation time with no time part is shown as an empty time text in the list row.
        odd.addProperty("CreateTime", "2026-09-09");
        // Each category keeps its entry but loses all of its items.
        odd.getAsJsonArray("ChecklistInstanceCategorys").forEach(c -> c.getAsJsonObject().add("ChecklistInstanceCategoryItems", new JsonArray()));
        server.db.insert("checklistInstances", "ChecklistInstanceId", odd);
        try {
            CheckListActivity list = checklists(login(SALES[1]));
            waitUntil(() -> rows(list, R.id.item_text_name).contains("无锡奇点科技有限公司"));
            assertEquals("", text(row(list, R.id.item_text_name, "无锡奇点科技有限公司"), R.id.item_text_time));
            openRow(list, "无锡奇点科技有限公司", ModifyCheckListDetailActivity.class).findViewById(R.id.btn_submit).performClick();
            toast(R.string.not_submit_checklist);
            // odd is changed after insertion, and the second open then meets an instance with no
            // categories at all; submit must be refused in both cases.
            odd.remove("ChecklistInstanceCategorys");
            // The reset stops the first toast from satisfying the second check.
            ShadowToast.reset();
            openRow(list, "无锡奇点科技有限公司", ModifyCheckListDetailActivity.class).findViewById(R.id.btn_submit).performClick();
            toast(R.string.not_submit_checklist);
        } finally {
            // The record is removed even when an assertion fails, so later tests see only the
            // seeded instances.
            server.db.table("checklistInstances").remove(odd);
        }
    }

    private static CheckListActivity checklists(MainActivity main) {
        return open(main, TAB_TASK, R.string.check_list, CheckListActivity.class);
    }

    /**
     * Tiles on a tab appear only after loading, so the test waits for the labelled tile before
     * clicking it.
     */
    private static <T extends Activity> T open(MainActivity main, int tab, int label, Class<T> cls) {
        main.findViewById(tab).performClick();
        waitUntil(() -> tile(main, main.getString(label)) != null);
        tile(main, main.getString(label)).performClick();
        return go(main, cls);
    }

    /** The activity from has started, its window shown and focused as on a phone (Robolectric leaves it hidden). */
    private static <T extends Activity> T focused(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the queued intent off the queue. setup runs create through
        // visible, and dispatchAppVisibility, called through reflection, marks the window as
        // shown.
        ActivityController<T> c = Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup();
        ReflectionHelpers.callInstanceMethod(c.get().getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return c.windowFocusChanged(true).get();
    }

    private static <T extends Activity> T openRow(Activity list, String company, Class<T> cls) {
        // The click goes to the row's main view, which holds the row's click listener.
        row(list, R.id.item_text_name, company).findViewById(R.id.main).performClick();
        return go(list, cls);
    }

    private static <T extends Activity> T go(Activity from, Class<T> cls) {
        T a = follow(from, cls);
        loaded(a);
        return a;
    }

    /** The names the template picker shows; taps the one named choice unless it is null. */
    private static List<String> choose(PopupWindow picker, String choice) {
        assertTrue(picker.isShowing());
        ListView names = (ListView) picker.getContentView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            out.add(((TextView) names.getAdapter().getView(i, null, names)).getText().toString());
        }
        if (choice != null) names.performItemClick(null, out.indexOf(choice), 0);
        return out;
    }

    /** Drags the row from its right edge to its left, as a finger does. */
    private static void swipeLeft(View list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f, right = row.getWidth() - 5f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, right}, {MotionEvent.ACTION_MOVE, right - 40},
                {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_UP, 5}}) {
            // Each array holds the action as a float, and the cast turns it back into the
            // MotionEvent action code.
            MotionEvent ev = MotionEvent.obtain(t, t += 20, (int) e[0], e[1], y, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    private static void confirm() {
        // The confirmation dialog may open after a callback, so the test waits until the latest
        // dialog is showing before clicking OK.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_ok).performClick();
    }

    private static void toast(int res) {
        // Only the most recent toast is compared, so a later toast hides an earlier one.
        assertEquals(RuntimeEnvironment.getApplication().getString(res), ShadowToast.getTextOfLatestToast());
    }

    /** The list screens leave their mask hidden during the first load, so their listStatus tells instead. */
    private static void loaded(Activity a) {
        // Screens other than CheckListActivity count as loaded once the loading mask is gone.
        waitUntil(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                && (!(a instanceof CheckListActivity) || ((CheckListActivity) a).listStatus == CheckListActivity.LIST_NORMAL));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** In list order, the texts of the views with any of these ids in the rows of the screen's list. */
    private static List<String> rows(Activity a, int... ids) {
        ViewGroup list = a.findViewById(R.id.recycler_order_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null) out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The row of the screen's list whose view id shows value. */
    private static View row(Activity a, int id, String value) {
        ViewGroup list = a.findViewById(R.id.recycler_order_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && value.equals(t.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + value);
    }

    /** The items whose check box shows the drawable res (0: whose check box is shown at all). */
    private static List<String> ticks(Activity a, int res) {
        ViewGroup list = a.findViewById(R.id.recycler_order_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView box = list.getChildAt(i).findViewById(R.id.check_box);
            if (box != null && box.isShown() && (res == 0 || shadowOf(box.getDrawable()).getCreatedFromResId() == res)) {
                out.add(text(list.getChildAt(i), R.id.txt_title));
            }
        }
        return out;
    }

    /** Names of the ticked items of a stored instance. */
    private static List<String> ticked(JsonObject instance) {
        List<String> out = new ArrayList<>();
        for (JsonElement c : instance.getAsJsonArray("ChecklistInstanceCategorys")) {
            for (JsonElement i : c.getAsJsonObject().getAsJsonArray("ChecklistInstanceCategoryItems")) {
                if (i.getAsJsonObject().get("IsSubmit").getAsBoolean()) out.add(Db.str(i.getAsJsonObject(), "Name"));
            }
        }
        return out;
    }
}
