package com.sytevio.siemens_sfll_app.ui;

import static com.sytevio.siemens_sfll_app.TestSupport.bannerTitles;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.startMain;
import static com.sytevio.siemens_sfll_app.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.ui.personal.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Db;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsTheServersBannersColumnsAndNews() {
        MainActivity main = startMain();

        Set<String> banners = new TreeSet<>();
        for (JsonObject b : server.db.table("banners")) banners.add(Db.str(b, "Name"));
        assertEquals(banners.size(), ((ViewGroup) main.findViewById(R.id.home_banner_index)).getChildCount());
        assertEquals(banners, bannerTitles(main));

        List<String> columns = new ArrayList<>();
        for (JsonObject c : Db.sorted(server.db.table("columns"), "HomeSlot", false)) {
            String slot = Db.str(c, "HomeSlot");
            if (slot != null && !slot.equals("news")) columns.add(Db.str(c, "Name"));
        }
        assertEquals(columns, texts(main, R.id.home_columns_layout, R.id.home_columns_item_text));

        JsonObject news = server.db.find("columns", "HomeSlot", "news");
        assertEquals(Db.str(news, "Name"), ((TextView) main.findViewById(R.id.home_news_title)).getText().toString());
        List<String> titles = new ArrayList<>();
        for (JsonObject a : Db.sorted(server.db.where("articles", "ColumnId", Db.str(news, "ColumnId")), "PublishDate", true)) {
            if ("2".equals(Db.str(a, "StatusId")) && titles.size() < 5) titles.add(Db.str(a, "Title"));
        }
        assertEquals(titles, texts(main, R.id.home_article_layout, R.id.home_article_item_title));
    }

    @Test
    public void guestTappingTabsTwoToFiveIsSentToLogin() {
        MainActivity main = startMain();
        for (int tab : new int[]{R.id.main_bottom_tab_radio_2, R.id.main_bottom_tab_radio_3,
                R.id.main_bottom_tab_radio_4, R.id.main_bottom_tab_radio_5}) {
            main.findViewById(tab).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
