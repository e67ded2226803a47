/*
 * Drives the visit-record screens end to end under Robolectric against the shared stub server,
 * whose db tables each test reads and seeds. Each test logs in as a sales account and reaches the
 * drafts list, the submitted list or a form through a main-screen tile. It then clicks views,
 * answers dialogs and feeds back activity results, and checks the toasts and view texts as well as
 * the records the server stored. Tests share the server's data, so records made here carry a
 * company name made unique with System.nanoTime(). The private helpers at the end wrap the
 * repeated steps: opening screens, copying a seed draft, adding photos, pickers, dates, swipes and
 * dialog answers.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.follow;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Db;

/**
 * The 1600dp-tall screen lets more rows of a list be laid out as children, which row and rows
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VisitRecordJobsTest {

    /**
     * Save reports the first empty field of five in a fixed order; submit then needs three more; a
     * topic of 1001 characters is refused; the saved draft then appears in the list under its
     * date.
     */
    @Test
    public void createFormChecksThenSavesDraftShownByDate() {
        VisitRecord list = drafts();
        list.findViewById(R.id.btn_add_new).performClick();
        // The intent is peeked before follow takes it, because receiveResult later needs it to
        // hand a result back to the list.
        Intent createIntent = shadowOf(list).peekNextStartedActivity();
        CreateVisitRecord create = follow(list, CreateVisitRecord.class);
        loaded(create);
        // The unique name lets find by CompanyName hit only this record in the shared table.
        String name = "拜访客户" + System.nanoTime();
        // fill[i] fills exactly the field that toasts[i] complains of, so each save click in the
        // loop fails on the next empty field.
        Runnable[] fill = {() -> type(create, R.id.txt_company_name, name), () -> pick(create, R.id.btn_province, 1),
                () -> type(create, R.id.txt_address, "会议室"), () -> date(create), () -> pick(create, R.id.btn_purpose, 0)};
        int[] toasts = {R.string.please_enter_company, R.string.please_select_province, R.string.please_enter_address,
                R.string.please_enter_date, R.string.please_enter_purpose};
        for (int i = 0; i < toasts.length; i++) {
            create.findViewById(R.id.btn_save).performClick();
            assertEquals(create.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            fill[i].run();
        }
        // Save passed with these empty, and submit checks them in this order; each pair is a field
        // id and the toast shown while it is empty.
        int[][] submitOnly = {{R.id.txt_participants, R.string.please_enter_participants},
                {R.id.txt_customer_attendant, R.string.please_enter_customer_attendant}, {R.id.txt_discussion_topics, R.string.please_enter_tips}};
        for (int[] step : submitOnly) {
            create.findViewById(R.id.btn_submit).performClick();
            assertEquals(create.getString(step[1]), ShadowToast.getTextOfLatestToast());
            type(create, step[0], "王");
        }
        // The 1001-character topic is refused on save, and a short topic then replaces it.
        type(create, R.id.txt_discussion_topics, "x".repeat(1001));
        create.findViewById(R.id.btn_save).performClick();
        assertEquals(create.getString(R.string.max_eums), ShadowToast.getTextOfLatestToast());
        type(create, R.id.txt_discussion_topics, "方案");

        create.findViewById(R.id.btn_save).performClick();
        // Saving is asynchronous, so the toast and the server row are read only once the form has
        // finished.
        waitUntil(create::isFinishing);
        assertEquals(create.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        JsonObject v = server.db.find("visitRecords", "CompanyName", name);
        // A saved draft has StatusId "1"; submitting sets "2", as the edit test checks.
        assertEquals("1", Db.str(v, "StatusId"));
        // The stored date pads the month to two digits, unlike the form text that date() checks.
        assertEquals("2026-09-03", Db.str(v, "DateOfMeetting"));
        // Province and purpose are stored as the Text of the table rows picked by index, 1 and 0.
        assertEquals(Db.str(server.db.table("provinces").get(1), "Text"), Db.str(v, "ProvinceName"));
        assertEquals(Db.str(server.db.table("purposes").get(0), "Text"), Db.str(v, "Purpose"));
        // The company was typed and not chosen from the suggestions, so no CompanyID is sent.
        assertEquals("", Db.str(v, "CompanyID"));
        // RESULT_OK makes the list reload; the new name shows as a row and its meeting date as a
        // group title.
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, null);
        waitUntil(() -> rows(list, R.id.item_text_company_name).contains(name));
        assertTrue(rows(list, R.id.item_title).contains("2026-09-03"));
    }

    /**
     * Choosing a suggestion fills the company, province and address; two photos are added, one is
     * removed, and only the kept one is stored with the record.
     */
    @Test
    public void photosAreUploadedShownAndRemoved() {
        CreateVisitRecord create = openCreate();
        EditText company = create.findViewById(R.id.txt_company_name);
        company.setText("恒瑞");
        // Suggestions load asynchronously after the text changes, so the adapter is polled before
        // the drop-down is shown.
        waitUntil(() -> create.companyAdapter.getCount() > 0);
        create.textCompany.showDropDown();
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Idling the looper lays out the drop-down's rows, so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // The first suggestion for this text is company C-3 in the stub data.
        JsonObject c = server.db.find("companies", "CompanyId", "C-3");
        assertEquals(Db.str(c, "CompanyName"), company.getText().toString());
        assertEquals(Db.str(c, "Province"), text(create, R.id.text_province));
        assertEquals(Db.str(c, "Address"), text(create, R.id.txt_address));
        date(create);
        pick(create, R.id.btn_purpose, 1);

        addPhoto(create);
        addPhoto(create);
        ViewGroup images = create.findViewById(R.id.image_container);
        assertEquals(5, images.getChildCount());
        assertEquals(View.VISIBLE, images.getChildAt(1).findViewById(R.id.image_1_add).getVisibility());
        // The second photo's FileId is kept because, once the first is deleted, it must be the
        // record's only image.
        String kept = create.imageFileList.get(1).FileId;
        // On a filled slot image_1_del opens a popup with a delete action, which then asks for
        // confirmation; on an empty slot it starts the picker (see addPhoto).
        images.getChildAt(0).findViewById(R.id.image_1_del).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        confirm(true);
        assertEquals(1, create.imageFileList.size());

        create.findViewById(R.id.btn_save).performClick();
        waitUntil(create::isFinishing);
        // The typed text was replaced by the chosen company's name, which is not unique, so the
        // record is found as the last row of the table.
        JsonObject v = server.db.find("visitRecords", "VisitId", newest());
        assertEquals("C-3", Db.str(v, "CompanyID"));
        assertEquals(1, v.getAsJsonArray("ImageList").size());
        JsonObject file = v.getAsJsonArray("ImageList").get(0).getAsJsonObject();
        assertEquals(kept, Db.str(file, "FileId"));
        // A non-null upload under SavePath shows the picked file reached the server.
        assertNotNull(server.upload(Db.str(file, "SavePath")));
    }

    /**
     * Submitting asks first; cancel keeps the form open and OK submits, after which the record
     * leaves the drafts list; a second draft is deleted by swiping its row.
     */
    @Test
    public void draftIsEditedSubmittedAndAnotherSwipeDeleted() {
        // Two copies of seed draft VR-1, each with its own unique company name.
        String edited = draft("编辑客户"), gone = draft("删除客户");
        VisitRecord list = drafts();
        row(list, edited).performClick();
        Intent editIntent = shadowOf(list).peekNextStartedActivity();
        ModifyVisitRecord edit = follow(list, ModifyVisitRecord.class);
        loaded(edit);
        assertEquals(edited, text(edit, R.id.txt_company_name));
        assertEquals("2026-09-12", text(edit, R.id.text_date));
        type(edit, R.id.txt_discussion_topics, "修改后的主题");
        edit.findViewById(R.id.btn_submit).performClick();
        // Cancelling leaves the form open and submits nothing.
        confirm(false);
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.btn_submit).performClick();
        confirm(true);
        waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        JsonObject v = server.db.find("visitRecords", "CompanyName", edited);
        assertEquals("2", Db.str(v, "StatusId"));
        assertEquals("修改后的主题", Db.str(v, "DiscussionTopics"));
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        waitUntil(() -> !rows(list, R.id.item_text_company_name).contains(edited));

        // row returns the item's R.id.main child; its parent is the item that scrolls to reveal
        // the delete button.
        View swiped = (View) row(list, gone).getParent();
        swipe(list.findViewById(R.id.recycler_order_list), swiped);
        // After the swipe the item is scrolled by exactly the delete button's width, so the button
        // is fully shown.
        assertEquals(swiped.findViewById(R.id.delete).getWidth(), swiped.getScrollX());
        swiped.findViewById(R.id.delete).performClick();
        confirm(true);
        waitUntil(() -> !rows(list, R.id.item_text_company_name).contains(gone));
        // The swipe delete also removes the record from the server.
        assertNull(server.db.find("visitRecords", "CompanyName", gone));
    }

    /**
     * An empty keyword is refused with a toast; a part of a name opens the search screen with only
     * that draft; a keyword with no match shows a dialog.
     */
    @Test
    public void draftsAreSearchedByCompanyName() {
        String name = draft("搜索客户");
        VisitRecord list = drafts();
        list.findViewById(R.id.btn_search).performClick();
        list.findViewById(R.id.search_imgae).performClick();
        assertEquals(list.getString(R.string.keyword_not_empty), ShadowToast.getTextOfLatestToast());
        // Dropping the first two characters searches by a part of the name, which the nanoTime
        // suffix keeps unique.
        type(list, R.id.search_text, name.substring(2));
        list.findViewById(R.id.search_imgae).performClick();
        SearchVisitRecord search = follow(list, SearchVisitRecord.class);
        waitUntil(() -> !rows(search, R.id.item_text_company_name).isEmpty());
        assertEquals(List.of(name), rows(search, R.id.item_text_company_name));

        type(search, R.id.search_text, "无此客户");
        search.findViewById(R.id.search_imgae).performClick();
        // An empty result is reported in a dialog, not a toast, so its dialog_info text is read.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(search.getString(R.string.no_search_data), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info)).getText().toString());
    }

    /**
     * The submitted list sits behind tab 5 and is grouped by date, or by province after
     * tab_province; a row opens its detail.
     */
    @Test
    public void submittedRecordsByDateAndProvinceWithDetail() {
        MainActivity main = login(SALES[1]);
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        waitUntil(() -> tile(main) != null);
        tile(main).performClick();
        MyVisitRecordSkip mine = follow(main, MyVisitRecordSkip.class);
        waitUntil(() -> rows(mine, R.id.item_text_company_name).contains("华东精密机械有限公司"));
        JsonObject v = server.db.find("visitRecords", "VisitId", "VR-3");
        assertTrue(rows(mine, R.id.item_title).contains(Db.str(v, "DateOfMeetting")));
        assertTrue(rows(mine, R.id.item_text_status).contains(Db.str(v, "IndustryName") + " | " + Db.str(v, "Purpose")));
        // The list holds one row for each record of U-S1 in the table with StatusId "2".
        assertEquals(server.db.where("visitRecords", "UserId", "U-S1").stream().filter(o -> "2".equals(Db.str(o, "StatusId"))).count(),
                rows(mine, R.id.item_text_company_name).size());

        mine.findViewById(R.id.tab_province).performClick();
        waitUntil(() -> rows(mine, R.id.item_title).contains(Db.str(v, "ProvinceName")));
        // Both company and date are matched, since one company can appear in several records.
        row(mine, Db.str(v, "CompanyName"), Db.str(v, "DateOfMeetting")).performClick();
        VisitRecordDetail detail = follow(mine, VisitRecordDetail.class);
        loaded(detail);
        assertEquals(Db.str(v, "DiscussionTopics"), text(detail, R.id.txt_discussionTopics));
        assertEquals(Db.str(v, "IndustryName"), text(detail, R.id.txt_industris));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.image_container)).getChildCount());
    }

    /**
     * The info button opens the tips screen, which shows the Description of the first industries
     * row.
     */
    @Test
    public void industryRequirementsAreShown() {
        CreateVisitRecord create = openCreate();
        create.findViewById(R.id.info).performClick();
        VisitTipsAcitiviy tips = follow(create, VisitTipsAcitiviy.class);
        loaded(tips);
        assertEquals(Db.str(server.db.table("industries").get(0), "Description"), text(tips, R.id.txt_info));
    }

    /** Decoding a picture that is not there gives no bitmap only with the native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureThatCannotBeReadIsNotSent() {
        CreateVisitRecord create = openCreate();
        ((ViewGroup) create.findViewById(R.id.image_container)).getChildAt(0).findViewById(R.id.image_1_del).performClick();
        // No content provider behind this URI is set up here, so reading the picture fails.
        Uri unreadable = Uri.parse("content://media/external/images/media/1");
        // Clicking slot 0 started the picker; its intent is answered with the unreadable URI.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(unreadable));
        waitUntil(() -> create.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        // The form hides its loading mask, toasts the read failure and adds no image.
        assertEquals(create.getString(R.string.picture_unreadable), ShadowToast.getTextOfLatestToast());
        assertTrue(create.imageFileList.isEmpty());
    }

    /**
     * While the industry cannot be loaded the info button opens nothing; when the server refuses
     * the token the form closes itself.
     */
    @Test
    public void infoWaitsForTheIndustryAndARefusedIndustryClosesTheForm() {
        VisitRecord list = drafts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The API base is pointed at a closed local port so that the form's requests fail.
        System.setProperty("sfll.api.url", "http://127.0.0.1:1/SFLLAPP/api/");
        list.findViewById(R.id.btn_add_new).performClick();
        CreateVisitRecord offline = follow(list, CreateVisitRecord.class);
        offline.findViewById(R.id.info).performClick();
        assertNull(shadowOf(offline).getNextStartedActivity());
        // The shared API base is reset to the stub server before the next form opens.
        System.setProperty("sfll.api.url", server.baseUrl());
        // The server refuses this token, so the form closes after its first request.
        LoginManager.setToken("dropped");
        list.findViewById(R.id.btn_add_new).performClick();
        CreateVisitRecord refused = follow(list, CreateVisitRecord.class);
        waitUntil(refused::isFinishing);
    }

    /**
     * Logs in as SALES[1], opens tab 2 and its visit_record tile, and waits for the drafts list's
     * first load.
     */
    private static VisitRecord drafts() {
        MainActivity main = login(SALES[1]);
        main.findViewById(R.id.main_bottom_tab_radio_2).performClick();
        waitUntil(() -> tile(main) != null);
        tile(main).performClick();
        VisitRecord list = follow(main, VisitRecord.class);
        loaded(list);
        return list;
    }

    private static CreateVisitRecord openCreate() {
        VisitRecord list = drafts();
        list.findViewById(R.id.btn_add_new).performClick();
        CreateVisitRecord create = follow(list, CreateVisitRecord.class);
        loaded(create);
        return create;
    }

    /** A copy of sales1's seed draft VR-1 for a fresh company name. */
    private static String draft(String prefix) {
        String name = prefix + System.nanoTime();
        // deepCopy leaves seed VR-1 unchanged; VisitId and Id are removed so that insert gives the
        // copy a new key.
        JsonObject v = server.db.find("visitRecords", "VisitId", "VR-1").deepCopy();
        v.remove("VisitId");
        v.remove("Id");
        v.addProperty("CompanyName", name);
        server.db.insert("visitRecords", "VisitId", v);
        return name;
    }

    /**
     * Relies on insert adding rows at the end of the table, so the last row is the newest record.
     */
    private static String newest() {
        List<JsonObject> all = server.db.table("visitRecords");
        return Db.str(all.get(all.size() - 1), "VisitId");
    }

    /**
     * Taps the first empty image slot, answers the picker with a freshly written 16×16 PNG and
     * waits until the image is listed and the loading mask is gone.
     */
    private static void addPhoto(CreateVisitRecord create) {
        int before = create.imageFileList.size();
        ViewGroup images = create.findViewById(R.id.image_container);
        // The slot at index before is the first empty one; clicking its del view starts the
        // picker.
        images.getChildAt(before).findViewById(R.id.image_1_del).performClick();
        Intent pickIntent = shadowOf(create).peekNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // The file name carries before, so a second pick does not overwrite the first.
        File png = new File(create.getCacheDir(), "pick" + before + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil(() -> create.imageFileList.size() > before && create.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
    }

    /** Drags the row leftwards across the list as a finger does. */
    private static void swipe(View list, View row) {
        // The touch starts 10 px inside the row's right edge, at its vertical middle.
        float x = row.getWidth() - 10, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a leftward offset: down at 0, moves to 100 and 500 px, up at
        // 500.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}};
        for (int[] s : steps) list.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], x - s[1], y, 0));
    }

    /**
     * Waits for the confirmation dialog, taps OK or cancel, then idles the looper so the chosen
     * handler runs.
     */
    private static void confirm(boolean ok) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(ok ? R.id.dialog_txt_ok : R.id.dialog_txt_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker behind button (loading it on first tap) and picks row i. */
    private static void pick(CreateVisitRecord create, int button, int i) {
        create.findViewById(button).performClick();
        // The picker field is set only once its rows have loaded after the first tap, so it is
        // polled.
        waitUntil(() -> (button == R.id.btn_province ? create.provincePicker : create.purposePicker) != null);
        ListView rows = (ListView) (button == R.id.btn_province ? create.provincePicker : create.purposePicker).getContentView();
        rows.performItemClick(null, i, i);
    }

    /**
     * Picks a date in the date dialog and checks the form's text; month 8 is zero-based, so the
     * form shows month 9 unpadded.
     */
    private static void date(CreateVisitRecord create) {
        create.findViewById(R.id.btn_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(2026, 8, 3);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-9-3", text(create, R.id.text_date));
    }

    /** The drafts list leaves its mask hidden during the first load, so its listStatus tells instead. */
    private static void loaded(Activity a) {
        waitUntil(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                && (!(a instanceof VisitRecord) || ((VisitRecord) a).listStatus == VisitRecord.LIST_NORMAL));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * TestSupport.tile finds the main-screen tile labelled visit_record; it is null until that tab
     * has shown it.
     */
    private static View tile(Activity a) {
        return TestSupport.tile(a, a.getString(R.string.visit_record));
    }

    /** The texts of view id in the shown rows of the list. */
    private static List<String> rows(Activity a, int id) {
        return TestSupport.texts(a, R.id.recycler_order_list, id);
    }

    /** The tappable part of the row for that company (and meeting date, if given). */
    private static View row(Activity a, String company, String... date) {
        ViewGroup list = a.findViewById(R.id.recycler_order_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            TextView t = r.findViewById(R.id.item_text_company_name);
            if (t != null && company.equals(t.getText().toString())
                    && (date.length == 0 || date[0].equals(((TextView) r.findViewById(R.id.item_text_time)).getText().toString()))) {
                return r.findViewById(R.id.main);
            }
        }
        // Fails the test with the company name when no shown row matches.
        throw new AssertionError("no row " + company);
    }
}
