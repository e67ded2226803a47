/*
 * Checks the home screen, the grid tiles on each tab, and guest redirection against the stub
 * server. The expected home content is computed from server.db rather than written as literals, so
 * a change to the seed data changes the expectations with it. The tile test logs in as a sales
 * account and, in native graphics mode, checks for every shown tile that its icon and label lie
 * inside it and that the label fits in at most two lines. The guest test taps tabs two to five and
 * expects each tap to start LoginActivity. tiles and inside are the view-walking helpers for the
 * tile test.
 */
package com.sytevio.siemens_sfll_app.ui;

import static com.sytevio.siemens_sfll_app.TestSupport.SALES;
import static com.sytevio.siemens_sfll_app.TestSupport.bannerTitles;
import static com.sytevio.siemens_sfll_app.TestSupport.login;
import static com.sytevio.siemens_sfll_app.TestSupport.server;
import static com.sytevio.siemens_sfll_app.TestSupport.startMain;
import static com.sytevio.siemens_sfll_app.TestSupport.texts;
import static com.sytevio.siemens_sfll_app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

import stub.Db;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsTheServersBannersColumnsAndNews() {
        MainActivity main = startMain();

        // Both sides are TreeSets, so the comparison ignores order.
        Set<String> banners = new TreeSet<>();
        for (JsonObject b : server.db.table("banners")) banners.add(Db.str(b, "Name"));
        // The banner indicator holds one child per banner, so its count must equal the number of
        // distinct banner names.
        assertEquals(banners.size(), ((ViewGroup) main.findViewById(R.id.home_banner_index)).getChildCount());
        assertEquals(banners, bannerTitles(main));

        List<String> columns = new ArrayList<>();
        // Columns in HomeSlot order (flag false); those without a slot, and the news slot, are
        // left out because news has its own title view.
        for (JsonObject c : Db.sorted(server.db.table("columns"), "HomeSlot", false)) {
            String slot = Db.str(c, "HomeSlot");
            if (slot != null && !slot.equals("news")) columns.add(Db.str(c, "Name"));
        }
        assertEquals(columns, texts(main, R.id.home_columns_layout, R.id.home_columns_item_text));

        JsonObject news = server.db.find("columns", "HomeSlot", "news");
        assertEquals(Db.str(news, "Name"), ((TextView) main.findViewById(R.id.home_news_title)).getText().toString());
        List<String> titles = new ArrayList<>();
        // Articles of the news column, newest PublishDate first, keeping the first five with
        // StatusId 2; seven such articles would give the five newest titles.
        for (JsonObject a : Db.sorted(server.db.where("articles", "ColumnId", Db.str(news, "ColumnId")), "PublishDate", true)) {
            if ("2".equals(Db.str(a, "StatusId")) && titles.size() < 5) titles.add(Db.str(a, "Title"));
        }
        assertEquals(titles, texts(main, R.id.home_article_layout, R.id.home_article_item_title));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridTilesShowTheirWholeIconAndLabelOnA320dpPhone() {
        // A logged-in sales account, so tabs two to five open instead of going to login.
        MainActivity main = login(SALES[2]);
        List<String> labels = new ArrayList<>();
        for (int tab : new int[]{R.id.main_bottom_tab_radio_2, R.id.main_bottom_tab_radio_3,
                R.id.main_bottom_tab_radio_4, R.id.main_bottom_tab_radio_5}) {
            main.findViewById(tab).performClick();
            // A tab's tiles can appear only after its reply, so the test waits until at least one
            // shown label exists; tiles from tabs left behind are skipped by isShown.
            waitUntil(() -> !tiles(main.getWindow().getDecorView(), new ArrayList<>()).isEmpty());
            for (TextView label : tiles(main.getWindow().getDecorView(), new ArrayList<>())) {
                // btn_txt sits two levels below the tile, so the label's grandparent is the tile
                // whose bounds are checked.
                View tile = (View) label.getParent().getParent();
                assertTrue(label.getText() + " icon", inside(tile.findViewById(R.id.btn_image), tile));
                assertTrue(label.getText() + " label", inside(label, tile));
                int lines = label.getLineCount();
                // A label passes with one or two lines if its last line's bottom plus its top and
                // bottom padding fits its height; a last line ending at 40 px with 4 px of padding
                // on each side needs a height of 48 px.
                assertTrue(label.getText() + " lines", lines <= 2 && label.getLayout().getLineBottom(lines - 1)
                        + label.getCompoundPaddingTop() + label.getCompoundPaddingBottom() <= label.getHeight());
                labels.add(label.getText().toString());
            }
        }
        // Makes sure the checks ran over real tiles: the inquiry and medical factoring labels must
        // be among those seen.
        assertTrue(labels.toString(), labels.containsAll(List.of(main.getString(R.string.inquiry), main.getString(R.string.medical_factoring))));
    }

    /** The shown grid tiles' labels under v. */
    private static List<TextView> tiles(View v, List<TextView> out) {
        // Walks every ViewGroup depth first, filling out in place and returning it.
        if (v.getId() == R.id.btn_txt && v.isShown()) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tiles(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Compares window coordinates, edges included: a parent at x 0 with width 100 holds a child at
     * x 60 with width 40, but not one with width 41.
     */
    private static boolean inside(View child, View parent) {
        int[] c = new int[2], p = new int[2];
        child.getLocationInWindow(c);
        parent.getLocationInWindow(p);
        return c[0] >= p[0] && c[1] >= p[1] && c[0] + child.getWidth() <= p[0] + parent.getWidth()
                && c[1] + child.getHeight() <= p[1] + parent.getHeight();
    }

    @Test
    public void guestTappingTabsTwoToFiveIsSentToLogin() {
        MainActivity main = startMain();
        for (int tab : new int[]{R.id.main_bottom_tab_radio_2, R.id.main_bottom_tab_radio_3,
                R.id.main_bottom_tab_radio_4, R.id.main_bottom_tab_radio_5}) {
            main.findViewById(tab).performClick();
            // getNextStartedActivity removes the intent it returns, so each tab's check sees only
            // the launch from its own tap.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
