/*
 * Robolectric tests of the home screen, column lists, news, search, favourites, comments, messages
 * and per-role tabs for guest, customer, sales and vendor users, run against the stub server in
 * TestSupport. Expected values are mostly computed from server.db (news, favourites, status
 * counts), so the assertions follow the seeded data and any rows a test adds. To force net_error,
 * some tests point the app at an unreachable address through the sfll.api.url system property and
 * then set it back to server.baseUrl(); a test that stops between these two steps leaves the
 * property pointing nowhere. The view helpers walk the decor view tree and count only views that
 * are shown, asking spans to lay out each RecyclerView first.
 */
package com.sytevio.siemens_sfll_app.ui.fragment;

import static com.sytevio.siemens_sfll_app.TestSupport.CUSTOMER;
import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.VENDOR;
import static com.sytevio.siemens_sfll_app.TestSupport.follow;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.pull;
import static com.sytevio.siemens_sfll_app.TestSupport.scrollToEnd;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.spans;
import static com.sytevio.siemens_sfll_app.TestSupport.startMain;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.ui.MainActivity;
import com.sytevio.siemens_sfll_app.ui.collection.CollectionActivity;
import com.sytevio.siemens_sfll_app.ui.common.CommentActivity;
import com.sytevio.siemens_sfll_app.ui.common.LeavingMessageActivity;
import com.sytevio.siemens_sfll_app.ui.common.MessageActivity;
import com.sytevio.siemens_sfll_app.ui.common.SearchActivity;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.MyCategoryList;
import com.sytevio.siemens_sfll_app.ui.common.list.MySimpleList;
import com.sytevio.siemens_sfll_app.ui.common.viewpager.FragmentAdapter;
import com.sytevio.siemens_sfll_app.ui.common.viewpager.ViewPagerActivity;
import com.sytevio.siemens_sfll_app.ui.inquiry.VandorInquiryListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Db;

/**
 * The 1600dp height qualifier lets the lists lay out enough rows at once for the tree walks to see
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeJobsTest {
    /**
     * This is the id of the title text in the rows of the shared base list.
     */
    private static final int TITLE = R.id.base_list_item_title;

    @Test
    public void homeItemsOpenTheirScreensAndGuestColumnLists() {
        // startMain opens the home screen without logging in, as a guest.
        MainActivity main = startMain();
        ViewGroup banners = main.findViewById(R.id.home_viewpager);
        banners.getChildAt(0).performClick();
        Intent b = shadowOf(main).getNextStartedActivity();
        // The banner's intent carries the banner's title and, as id, the ReferenceId stored for
        // the banner of that title.
        assertEquals(Db.str(server.db.find("banners", "Name", b.getStringExtra("title")), "ReferenceId"), b.getStringExtra("id"));

        ViewGroup columns = main.findViewById(R.id.home_columns_layout);
        // The home screen has four columns. The first and fourth open detail screens, the second a
        // simple list and the third a category list.
        List<Class<?>> screens = Arrays.asList(BaseDetialActivity.class, MySimpleList.class, MyCategoryList.class, BaseDetialActivity.class);
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            columns.getChildAt(i).performClick();
            opened.add(shadowOf(main).getNextStartedActivity());
            assertEquals(screens.get(i).getName(), opened.get(i).getComponent().getClassName());
        }
        assertEquals("A-1", opened.get(0).getStringExtra("id"));
        assertEquals("A-4", opened.get(3).getStringExtra("id"));
        // The list screens are built straight from the recorded intents, so each one loads exactly
        // what its column asked for.
        MySimpleList simple = Robolectric.buildActivity(MySimpleList.class, opened.get(1)).setup().get();
        assertEquals(Arrays.asList("数控机床融资租赁", "工程机械经营租赁"), loaded(simple));
        MyCategoryList category = Robolectric.buildActivity(MyCategoryList.class, opened.get(2)).setup().get();
        assertEquals(Arrays.asList("医院影像设备租赁方案", "工厂自动化设备租赁方案"), loaded(category));

        ((ViewGroup) main.findViewById(R.id.home_article_layout)).getChildAt(0).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("N-1", article.getStringExtra("id"));
        // Articles opened from the home screen allow comments.
        assertTrue(article.getBooleanExtra("isShowComment", false));
        main.findViewById(R.id.home_article_more).performClick();
        MySimpleList more = follow(main, MySimpleList.class);
        assertEquals("新闻动态", text(more, R.id.base_list_title));
        assertTrue(more.getIntent().getBooleanExtra("isShowComment", false));
        // The more button opens the news list, which shows the same published titles as news().
        assertEquals(news(), loaded(more));
    }

    @Test
    public void salesSeeTheirOpenItemsOnTabBarAndTiles() {
        MainActivity main = login(SALES[1]);
        // Each pair names a table and the StatusId values that count as open items. For
        // applications, both statuses 1 and 2 count.
        String[][] todo = {{"visitRecords", "1"}, {"checklistInstances", "1"}, {"applications", "1,2"}, {"inquiries", "2"}};
        int[] tiles = {R.string.visit_record, R.string.check_list, R.string.limited, R.string.inquiry};
        List<String> counts = Arrays.stream(todo).map(t -> String.valueOf(server.db.where(t[0], "UserId", "U-S1").stream()
                .filter(o -> Arrays.asList(t[1].split(",")).contains(Db.str(o, "StatusId"))).count())).collect(Collectors.toList());
        // The tab bar badge shows the sum of the four counts. For example, open counts of 1, 1, 2
        // and 1 give a badge of 5.
        String total = String.valueOf(counts.stream().mapToLong(Long::parseLong).sum());
        waitUntil(() -> total.equals(text(main, R.id.item_count)));

        main.findViewById(R.id.main_bottom_tab_radio_2).performClick();
        // A tile whose badge is hidden counts as "0", so a tile with no open items must hide its
        // badge rather than show zero.
        waitUntil(() -> counts.equals(Arrays.stream(tiles).mapToObj(id -> {
            View badge = row(main.findViewById(R.id.container_layout), main.getString(id)).findViewById(R.id.item_count);
            return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "0";
        }).collect(Collectors.toList())));
    }

    @Test
    public void customerReadsNewsPublishedUpToNowNewestFirst() {
        // The article is inserted with a publish date far in the future. news() leaves it out, so
        // the list passes only if the app also leaves it out.
        JsonObject future = server.db.insert("articles", "ArticleId", record("ColumnId", "05", "ColumnName", "新闻动态", "Title", "明日新闻",
                "Summary", "", "PublishDate", "2999-01-01 00:00:00", "StatusId", "2"));
        try {
            MainActivity main = login(CUSTOMER);
            main.findViewById(R.id.main_bottom_tab_radio_2).performClick();
            assertEquals(news(), loaded(main));
            assertEquals(main.getString(R.string.home_news_1), text(main, R.id.base_list_title));
            // A search started from the news tab is limited to column 05.
            Intent search = search(main, R.id.btn_search, "方案");
            assertEquals("05", search.getStringExtra("belongId"));
        } finally {
            // The future article is removed even when an assertion fails.
            server.db.table("articles").remove(future);
        }
    }

    @Test
    public void salesColumnPagesShowPublicThenPrivateArticles() {
        MainActivity main = login(SALES[1]);
        ViewGroup columns = main.findViewById(R.id.home_columns_layout);
        columns.getChildAt(1).performClick();
        ViewPagerActivity product = follow(main, ViewPagerActivity.class);
        // Each column screen has two pages: public articles first, then the articles shown to
        // sales users.
        assertEquals(Arrays.asList(Arrays.asList("数控机床融资租赁", "工程机械经营租赁"), Arrays.asList("经销商专享贴息方案")), pages(product));
        // A search started from a column screen is limited to that column.
        assertEquals("02", search(product, R.id.btn_search, "机床").getStringExtra("belongId"));

        columns.getChildAt(2).performClick();
        ViewPagerActivity solution = follow(main, ViewPagerActivity.class);
        assertEquals(Arrays.asList(Arrays.asList("医院影像设备租赁方案", "工厂自动化设备租赁方案"), Arrays.asList("医疗经销商合作政策")), pages(solution));
        row(page(solution, 0), "工厂自动化设备租赁方案").performClick();
        // Clicking a row opens the article's detail screen with that article's id.
        assertEquals("S-3", shadowOf(solution).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void salesColumnPagesWithoutBannerKeepTheirArticlesWhenRecreated() {
        // The removed BannerUrl values are kept per column so that finally can put them back.
        Map<JsonObject, JsonElement> banners = new HashMap<>();
        for (String id : new String[] {"02", "03"}) {
            JsonObject column = server.db.find("columns", "ColumnId", id);
            banners.put(column, column.remove("BannerUrl"));
        }
        try {
            MainActivity main = login(SALES[1]);
            for (int i = 1; i <= 2; i++) {
                ((ViewGroup) main.findViewById(R.id.home_columns_layout)).getChildAt(i).performClick();
                ActivityController<ViewPagerActivity> page = Robolectric.buildActivity(ViewPagerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
                // The titles of both pages are pooled and sorted, because after recreation they
                // are read from the whole window in whatever order the pages lay out.
                List<String> shown = pages(page.get()).stream().flatMap(List::stream).sorted().collect(Collectors.toList());
                // Recreating the activity must bring back the same set of articles even though
                // these columns have no banner.
                page.recreate();
                waitUntil(() -> rows(page.get(), TITLE).stream().sorted().collect(Collectors.toList()).equals(shown));
            }
        } finally {
            banners.forEach((column, url) -> column.add("BannerUrl", url));
        }
    }

    @Test
    public void newsAndMessagesLoadTheFailedPageOnTheNextScroll() {
        List<JsonObject> added = new ArrayList<>();
        // Thirty dated records are added to each table, so both lists run past their first page of
        // 25 rows.
        for (int i = 1; i <= 30; i++) {
            String day = String.format("2020-01-%02d 00:00", i);
            added.add(server.db.insert("articles", "ArticleId", record("ColumnId", "05", "ColumnName", "新闻动态", "Title", "旧闻" + i,
                    "Summary", "", "PublishDate", day + ":00", "StatusId", "2")));
            added.add(server.db.insert("messages", "MessageId", record("UserId", "U-C1", "Content", "旧消息" + i, "CreateTime", day, "IsRead", "1")));
        }
        try {
            MainActivity guest = startMain();
            guest.findViewById(R.id.home_article_more).performClick();
            // news() already counts the added articles, so the target is the whole news column.
            loadsMoreAfterAFailure(follow(guest, MySimpleList.class), news().size());
            MainActivity customer = login(CUSTOMER);
            customer.findViewById(R.id.main_bottom_tab_radio_5).performClick();
            waitUntil(() -> customer.findViewById(R.id.home_message_imgae) != null);
            customer.findViewById(R.id.home_message_imgae).performClick();
            // The target is every message the customer has, added or seeded.
            loadsMoreAfterAFailure(follow(customer, MessageActivity.class), server.db.where("messages", "UserId", "U-C1").size());
        } finally {
            // removeAll is called on both tables with the full list, so each table drops whichever
            // added records it holds.
            server.db.table("articles").removeAll(added);
            server.db.table("messages").removeAll(added);
        }
    }

    @Test
    public void searchFromHomeAndCategoryListFindsPublishedPublicArticles() {
        MainActivity main = startMain();
        // A blank keyword only toasts; search returns whatever intent is queued, which this call
        // ignores.
        search(main, R.id.home_search_imgae, " ");
        assertEquals(main.getString(R.string.keyword_not_empty), ShadowToast.getTextOfLatestToast());
        Intent intent = search(main, R.id.home_search_imgae, "方案");
        // A search from the home screen carries an empty belongId and covers every column.
        assertEquals("", intent.getStringExtra("belongId"));
        SearchActivity found = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Only published public articles match, in the order the server returns them.
        assertEquals(Arrays.asList("推出设备融资租赁新方案", "工厂自动化设备租赁方案", "医院影像设备租赁方案"), loaded(found));
        type(found, R.id.search_text, "没有这个词");
        found.findViewById(R.id.search_imgae).performClick();
        // When nothing matches, a dialog says so.
        waitUntil(() -> dialogSays(found.getString(R.string.no_search_data)));

        ((ViewGroup) main.findViewById(R.id.home_columns_layout)).getChildAt(2).performClick();
        MyCategoryList category = follow(main, MyCategoryList.class);
        Intent inColumn = search(category, R.id.btn_search, "方案");
        // A search started from the category list sets isSolution and returns only solution
        // articles.
        assertTrue(inColumn.getBooleanExtra("isSolution", false));
        SearchActivity solutions = Robolectric.buildActivity(SearchActivity.class, inColumn).setup().get();
        assertEquals(Arrays.asList("工厂自动化设备租赁方案", "医院影像设备租赁方案"), loaded(solutions));
    }

    @Test
    public void salesFavouriteAnArticleAndTheCollectionFolderFollows() {
        MainActivity main = login(SALES[1]);
        ((ViewGroup) main.findViewById(R.id.home_article_layout)).getChildAt(0).performClick();
        BaseDetialActivity detail = follow(main, BaseDetialActivity.class);
        assertEquals("https://www.app.example/app/article.html?id=N-1&language=zh",
                shadowOf((WebView) detail.findViewById(R.id.base_detail_webview)).getLastLoadedUrl());
        // The detail WebView never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) detail.findViewById(R.id.base_detail_webview)).getSettings().getMixedContentMode());
        // Adding a favourite asks first, then confirms, and sets RESULT_OK on the detail screen.
        toggleFavourite(detail, R.string.is_there_a_collection, R.string.submit_collection_success);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        List<String> favourites = favourites("U-S1");
        // The new favourite is the newest one, so it comes first.
        assertEquals("推出设备融资租赁新方案", favourites.get(0));

        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        waitUntil(() -> rows(main, R.id.btn_txt).contains(main.getString(R.string.collection_folder)));
        row(main.findViewById(R.id.container_layout), main.getString(R.string.collection_folder)).performClick();
        // The user pulls the folder down while its first load is still on its way.
        ActivityController<CollectionActivity> opening = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        pull(opening.get(), R.id.base_list_swipe_container);
        // The remaining lifecycle steps are run by hand after the pull.
        CollectionActivity folder = opening.start().postCreate(null).resume().visible().get();
        assertEquals(favourites, loaded(folder));
        row(folder.getWindow().getDecorView(), favourites.get(0)).performClick();
        Intent open = shadowOf(folder).peekNextStartedActivity();
        BaseDetialActivity again = follow(folder, BaseDetialActivity.class);
        toggleFavourite(again, R.string.are_you_want_to_cancel_the_collection, R.string.delete_collection_success);
        // Any reply to the pull made during the first load is in by now; it listed nothing twice.
        assertEquals(favourites, rows(folder, TITLE));
        // Removing the favourite sets a result. Handing it to the folder makes the folder drop
        // that entry, the first one, on reload.
        shadowOf(folder).receiveResult(open, shadowOf(again).getResultCode(), null);
        waitUntil(() -> rows(folder, TITLE).equals(favourites.subList(1, favourites.size())));
    }

    @Test
    public void vendorFavouritesTabAndInquiryTile() {
        MainActivity main = login(VENDOR);
        main.findViewById(R.id.main_bottom_tab_radio_2).performClick();
        // The vendor task tab holds only the inquiry tile.
        waitUntil(() -> rows(main, R.id.btn_txt).equals(Arrays.asList(main.getString(R.string.inquiry))));
        row(main.findViewById(R.id.container_layout), main.getString(R.string.inquiry)).performClick();
        assertEquals(VandorInquiryListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Tab 3 shows the vendor's favourites as a list on the main screen.
        main.findViewById(R.id.main_bottom_tab_radio_3).performClick();
        List<String> favourites = favourites("U-V1");
        waitUntil(() -> rows(main, TITLE).equals(favourites));
        // The vendor's seeded favourites include this article.
        assertTrue(favourites.contains("医疗设备租赁业务增长"));
    }

    @Test
    public void customerCommentsOnANewsArticle() {
        MainActivity main = login(CUSTOMER);
        ((ViewGroup) main.findViewById(R.id.home_article_layout)).getChildAt(0).performClick();
        BaseDetialActivity detail = follow(main, BaseDetialActivity.class);
        // News articles opened by a customer show the comment button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_comment).getVisibility());
        detail.findViewById(R.id.btn_comment).performClick();
        CommentActivity comment = follow(detail, CommentActivity.class);
        comment.findViewById(R.id.btn_submit).performClick();
        assertEquals(comment.getString(R.string.please_enter_comment), ShadowToast.getTextOfLatestToast());
        // The nanoTime suffix makes the comment unique, so looking it up by Content finds only
        // this run's record.
        String text = "很有帮助" + System.nanoTime();
        // The comment is typed with spaces around it, and the stored Content must match the text
        // without them.
        type(comment, R.id.txt_comment, " " + text + " ");
        comment.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> dialogSays(comment.getString(R.string.comment_success)));
        JsonObject saved = server.db.find("articleComments", "Content", text);
        assertEquals("N-1", Db.str(saved, "ArticleId"));
        assertEquals("U-C1", Db.str(saved, "UserId"));
    }

    @Test
    public void guestAndCustomerLeaveAMessage() {
        LeavingMessageActivity leave = openLeaveMessage(startMain());
        // The form is submitted three times: with nothing, with a name only, and complete. Only
        // the third submit gets past the form.
        String[][] form = {{"", ""}, {"访客", ""}, {"访客", "想了解医疗设备租赁"}};
        int[] toasts = {R.string.please_enter_name, R.string.please_input_message_content};
        for (int i = 0; i < 3; i++) {
            type(leave, R.id.edit_name, form[i][0]);
            type(leave, R.id.txt_comment, form[i][1]);
            leave.findViewById(R.id.btn_submit).performClick();
            // Each incomplete submit is refused with its own toast.
            if (i < 2) assertEquals(leave.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // A complete guest form opens a dialog asking for a phone number and a code.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String phone = "13700000077";
        // An empty number, a number too short for the phone rule, and a valid number without a
        // code are each refused with their own toast.
        String[] phones = {"", "1370", phone};
        int[] checks = {R.string.please_enter_number, R.string.phone_cant_rule, R.string.please_enter_code};
        for (int i = 0; i < 3; i++) {
            ((EditText) dialog.findViewById(R.id.login_edit_phone)).setText(phones[i]);
            dialog.findViewById(R.id.btn_submit).performClick();
            assertEquals(leave.getString(checks[i]), ShadowToast.getTextOfLatestToast());
        }
        dialog.findViewById(R.id.login_get_code).performClick();
        // Asking for a code makes the button unclickable.
        waitUntil(() -> !dialog.findViewById(R.id.login_get_code).isClickable());
        ((EditText) dialog.findViewById(R.id.login_edit_code)).setText(server.sms.lastCode(phone) + "0");
        dialog.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Port 1 on loopback cannot be reached, so the next submit fails with net_error. The
        // dialog's loading mask must be hidden again after the failure.
        System.setProperty("sfll.api.url", "http://127.0.0.1:1/SFLLAPP/api/");
        dialog.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> leave.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, dialog.findViewById(R.id.loading_layout).getVisibility());
        System.setProperty("sfll.api.url", server.baseUrl());
        ((EditText) dialog.findViewById(R.id.login_edit_code)).setText(server.sms.lastCode(phone));
        dialog.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> dialogSays(leave.getString(R.string.leaving_message_success)));
        // The message is stored under the phone number with the name the guest typed.
        assertEquals("访客", Db.str(server.db.find("leaveComments", "ContactInformation", phone), "UserName"));
        // The success dialog's button closes the leave-message screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_btn).performClick();
        assertTrue(leave.isFinishing());

        LeavingMessageActivity mine = openLeaveMessage(login(CUSTOMER));
        // A logged-in customer's name is filled in from their account and cannot be edited, and no
        // phone dialog is asked for.
        assertEquals("王明", text(mine, R.id.edit_name));
        assertFalse(mine.findViewById(R.id.edit_name).isEnabled());
        String text = "请联系我" + System.nanoTime();
        type(mine, R.id.txt_comment, text);
        mine.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> dialogSays(mine.getString(R.string.leaving_message_success)));
        // The stored message carries the customer's user id.
        assertEquals("U-C1", Db.str(server.db.find("leaveComments", "Message", text), "UserId"));
    }

    @Test
    public void customerPersonalTabShowsTilesAndUnreadMessages() {
        // An unread message stamped with the current time makes the personal tab show the unread
        // arrow.
        server.db.insert("messages", "MessageId", record("UserId", "U-C1", "Content", "新消息" + System.nanoTime(), "CreateTime", Db.now(), "IsRead", "0"));
        MainActivity main = login(CUSTOMER);
        main.findViewById(R.id.main_bottom_tab_radio_5).performClick();
        waitUntil(() -> main.findViewById(R.id.message_arror).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.welcome_to) + "王明", text(main, R.id.name));
        assertEquals("华东精密机械有限公司", text(main, R.id.txt_company_name));
        // A customer's personal tab shows these three tiles in this order.
        assertEquals(Arrays.asList(main.getString(R.string.check_list_sample), main.getString(R.string.limits), main.getString(R.string.payment)),
                rows(main.findViewById(R.id.container_layout), R.id.btn_txt));

        main.findViewById(R.id.home_message_imgae).performClick();
        MessageActivity messages = follow(main, MessageActivity.class);
        // Messages are listed newest first.
        List<JsonObject> mine = Db.sorted(server.db.where("messages", "UserId", "U-C1"), "CreateTime", true);
        waitUntil(() -> rows(messages, R.id.txt_title).equals(mine.stream().map(o -> Db.str(o, "Content")).collect(Collectors.toList())));
        // Opening the list marks every message of the customer as read in the db, and the arrow on
        // the main screen hides again.
        assertTrue(mine.stream().allMatch(o -> "1".equals(Db.str(o, "IsRead"))));
        assertEquals(View.GONE, main.findViewById(R.id.message_arror).getVisibility());
    }

    @Test
    public void homeMoreButtonAfterAFailedHomeRequestOpensNothing() {
        // The home requests fail from the start, so the app shows only net_error and the more
        // button has nothing to open.
        System.setProperty("sfll.api.url", "http://127.0.0.1:1/SFLLAPP/api/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.home_article_more).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The address is set back only at the end of the test, so the property is not restored if
        // an assertion fails first.
        System.setProperty("sfll.api.url", server.baseUrl());
    }

    @Test
    public void newsPageFailedOnLoadMoreLoadsOnRetry() {
        List<JsonObject> old = new ArrayList<>();
        // Twenty-five old articles, with seconds 10 to 34 in their publish time, fill the first
        // page of the news tab.
        for (int i = 10; i < 35; i++) old.add(server.db.insert("articles", "ArticleId", record("ColumnId", "05", "ColumnName", "新闻动态",
                "Title", "旧闻" + i, "Summary", "", "PublishDate", "2001-01-01 00:00:" + i, "StatusId", "2")));
        try {
            MainActivity main = login(CUSTOMER);
            main.findViewById(R.id.main_bottom_tab_radio_2).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            RecyclerView list = main.findViewById(R.id.base_list_recyclerview);
            // After the first page the adapter holds the 25 articles plus two more items.
            waitUntil(() -> list.getAdapter().getItemCount() == 25 + 2);
            System.setProperty("sfll.api.url", "http://127.0.0.1:1/SFLLAPP/api/");
            // The next page is asked for while the server is unreachable and fails with net_error.
            scrollToEnd(list);
            waitUntil(() -> main.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
            System.setProperty("sfll.api.url", server.baseUrl());
            scrollToEnd(list);
            // Scrolling again after the address is restored loads the rest; with the two extra
            // adapter items, the count reaches news().size() + 2.
            waitUntil(() -> list.getAdapter().getItemCount() == news().size() + 2);
        } finally {
            server.db.table("articles").removeAll(old);
        }
    }

    @Test
    public void favouritesPulledDuringTheirFirstLoadShowEachOnce() throws InterruptedException {
        MainActivity main = login(VENDOR);
        main.findViewById(R.id.main_bottom_tab_radio_3).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The pull happens while the favourites' first load may still be on its way.
        pull(main, R.id.base_list_swipe_container);
        List<String> favourites = favourites("U-V1");
        waitUntil(() -> rows(main, TITLE).equals(favourites));
        // The pause and the idle give any late reply time to arrive and be applied. The list must
        // still show each favourite once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(favourites, rows(main, TITLE));
    }

    /** Published titles of the news column up to now, newest first. */
    private static List<String> news() {
        return Db.sorted(server.db.where("articles", "ColumnId", "05"), "PublishDate", true).stream()
                .filter(a -> "2".equals(Db.str(a, "StatusId")) && Db.str(a, "PublishDate").compareTo(Db.now()) <= 0)
                .map(a -> Db.str(a, "Title")).collect(Collectors.toList());
    }

    /**
     * Arguments alternate between name and value; an odd count makes the last name read past the
     * end of the array.
     */
    private static JsonObject record(String... fields) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) o.addProperty(fields[i], fields[i + 1]);
        return o;
    }

    /** Titles of the user's favourites, newest first. */
    private static List<String> favourites(String userId) {
        return Db.sorted(server.db.where("favourites", "UserId", userId), "CreateTime", true).stream()
                .map(f -> Db.str(server.db.find("articles", "ArticleId", Db.str(f, "ArticleId")), "Title")).collect(Collectors.toList());
    }

    /** Opens the search overlay with button, types keyword and searches; the intent started, if any. */
    private static Intent search(Activity a, int button, String keyword) {
        View root = a.getWindow().getDecorView();
        root.findViewById(button).performClick();
        ((EditText) shown(root, R.id.search_text)).setText(keyword);
        shown(root, R.id.search_imgae).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The walk is depth first and skips hidden subtrees, returning the first shown view with the
     * id.
     */
    private static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * The rows are read once some have appeared, which presumes the whole first load arrives
     * together.
     */
    private static List<String> loaded(Activity a) {
        waitUntil(() -> !rows(a, TITLE).isEmpty());
        return rows(a, TITLE);
    }

    /** Scrolls a's list to its end while the server can't be reached, then again; waits until all count items are in. */
    private static void loadsMoreAfterAFailure(Activity a, int count) {
        RecyclerView list = a.findViewById(R.id.base_list_recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() > 25);
        int extra = list.getAdapter().getItemCount() - 25;
        System.setProperty("sfll.api.url", "http://127.0.0.1:1/SFLLAPP/api/");
        ShadowToast.reset();
        scrollToEnd(list);
        waitUntil(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("sfll.api.url", server.baseUrl());
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == count + extra);
    }

    /**
     * The helper waits until both pages exist and the second one has rows before reading either
     * page.
     */
    private static List<List<String>> pages(ViewPagerActivity a) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter().getCount() == 2 && page(a, 1) != null && !rows(page(a, 1), TITLE).isEmpty());
        return Arrays.asList(rows(page(a, 0), TITLE), rows(page(a, 1), TITLE));
    }

    /**
     * getView is null until the page's fragment has built its view.
     */
    private static View page(ViewPagerActivity a, int i) {
        return ((FragmentAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getItem(i).getView();
    }

    /**
     * The test waits for the loading mask to go before clicking, so the favourite state is known.
     * The ask dialog is then confirmed and the done dialog awaited.
     */
    private static void toggleFavourite(BaseDetialActivity detail, int ask, int done) {
        waitUntil(() -> detail.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        detail.findViewById(R.id.btn_favorite).performClick();
        waitUntil(() -> dialogSays(detail.getString(ask)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_ok).performClick();
        waitUntil(() -> dialogSays(detail.getString(done)));
    }

    private static LeavingMessageActivity openLeaveMessage(MainActivity main) {
        main.findViewById(R.id.home_leaving_message).performClick();
        return follow(main, LeavingMessageActivity.class);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest dialog is read, and only while it is showing.
     */
    private static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView info = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_info);
        return info != null && text.equals(info.getText().toString());
    }

    private static List<String> rows(Activity a, int id) {
        return rows(a.getWindow().getDecorView(), id);
    }

    /** The texts of the shown views with id under v, in order; the lists' rows must span them. */
    private static List<String> rows(View v, int id) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof RecyclerView) spans((RecyclerView) v);
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(rows(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** The clickable row or tile holding the text. */
    private static View row(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View f = row(((ViewGroup) root).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
