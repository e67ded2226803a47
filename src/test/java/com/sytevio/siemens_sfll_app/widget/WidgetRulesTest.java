/*
 * Robolectric tests of the widget rules: a radio group that also manages radio buttons nested in
 * child layouts, expandable grouped lists whose item count follows each group's expand flag, a
 * pinned group header drawn as an item decoration, and banners that map pages to data items or run
 * a carousel. Each list test builds a PinnedHeaderRecyclerView through list(), in which every row
 * is a 50-pixel RowHolder. It calls layout() again after each scroll and click, so view holders
 * and decoration state are current before the asserts.
 */
package com.sytevio.siemens_sfll_app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.ui.common.MyBanner;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.RecyclerExpandBaseAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderItemDecoration;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderRecyclerView;
import com.sytevio.siemens_sfll_app.widget.banner.Banner;
import com.sytevio.siemens_sfll_app.widget.banner.IBannerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the tab bar and the grouped lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so the views get a started
        // activity as their context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void checkingATabFromCodeFiresTheListenerAndUnchecksTheOthers() {
        MyRadioGroup group = new MyRadioGroup(activity, null);
        RadioButton home = radio(1);
        RadioButton badged = radio(2);
        // home is checked before it joins the group and before the listener is set, so that check
        // can never appear in fired.
        home.setChecked(true);
        // badged sits inside a FrameLayout, so the unchecking asserted below holds only if the
        // group reaches radio buttons below its direct children.
        FrameLayout badgeHolder = new FrameLayout(activity);
        badgeHolder.addView(badged);
        group.addView(home);
        group.addView(badgeHolder);
        final List<Integer> fired = new ArrayList<>();
        group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup g, int checkedId) {
                fired.add(checkedId);
            }
        });

        badged.setChecked(true);
        assertFalse(home.isChecked());
        home.setChecked(true);
        assertFalse(badged.isChecked());
        // Checking the tab that is already checked must fire nothing, so fired ends as [2, 1],
        // with one entry for each real change.
        home.setChecked(true);
        assertEquals(Arrays.asList(2, 1), fired);
    }

    @Test
    public void tappingAGroupTitleCollapsesAndExpandsTheGroup() {
        // The rows are A's title, a0, a1 and B's title; B is collapsed, so b0 is not counted,
        // which gives 4.
        RecyclerView rv = list(group("A", true, 2), group("B", false, 1));
        RecyclerExpandBaseAdapter adapter = (RecyclerExpandBaseAdapter) rv.getAdapter();
        assertEquals(4, adapter.getItemCount());

        // Clicking A's title collapses A and leaves only the two titles; layout(rv) rebinds the
        // rows, so position 1 is then B's title.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout(rv);
        assertEquals(2, adapter.getItemCount());

        // Expanding B gives A, B and b0, so there are 3 items and b0 is at position 2.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        layout(rv);
        assertEquals(3, adapter.getItemCount());
        assertEquals("b0", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView).getText().toString());
    }

    @Test
    public void pinnedHeaderFollowsTheScrollPositionAndTogglesItsGroup() {
        // With both groups expanded, A is at 0, a0..a9 at 1..10, B at 11 and b0..b9 at 12..21, 22
        // items in all; the 200-pixel list shows four 50-pixel rows.
        RecyclerView rv = list(group("A", true, 10), group("B", true, 10));
        PinnedHeaderItemDecoration decoration = new PinnedHeaderItemDecoration();
        rv.addItemDecoration(decoration);
        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();

        // a4 is at the top and all visible rows belong to group A, so the pinned header is A's
        // title at position 0.
        manager.scrollToPositionWithOffset(5, 0);
        layout(rv);
        assertEquals(0, decoration.getPinnedHeaderPosition());

        // a9 starts 25 pixels above the top, so B's title starts at 25; the 50-pixel pinned A
        // header is pushed up to end there, at 25 - 50 = -25.
        manager.scrollToPositionWithOffset(10, -25);
        layout(rv);
        assertEquals(0, decoration.getPinnedHeaderPosition());
        assertEquals(-25, decoration.getPinnedHeaderRect().top);

        // b1 is at the top and belongs to group B, whose title is at position 11.
        manager.scrollToPositionWithOffset(13, 0);
        layout(rv);
        assertEquals(11, decoration.getPinnedHeaderPosition());

        // A tap at (10, 10) lands inside the pinned B header and is expected to collapse B,
        // leaving A's title, its 10 children and B's title, 12 items.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void bannerReportsTheRealItemOfEachPageAndItsCopies() {
        Banner<String> banner = new Banner<>(activity);
        // The FrameLayout gives the banner a parent and a fixed 300 by 100 size; the FrameLayout
        // itself is never added to the activity.
        new FrameLayout(activity).addView(banner, new FrameLayout.LayoutParams(300, 100));
        final List<Integer> reported = new ArrayList<>();
        banner.initBanner(new IBannerAdapter<String>() {
            @Override
            public View getView(Context context, int position, String data) {
                return new TextView(context);
            }

            @Override
            public void OnItemClicked(int position, String date) {
            }
        }).setOnBannerChangeListenerr(reported::add);
        banner.setData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        for (int page : new int[] {0, 3, 4}) banner.setCurrentItem(page, false);
        // Three pages are set but four reports are expected, and each one is an index within the
        // three data items, 0 to 2.
        assertEquals(Arrays.asList(0, 2, 2, 0), reported);
    }

    @Test
    public void aRunningBannerThatIsCollectedEndsItsCarouselQuietly() {
        // The banner is built in a separate method, so no local variable of this test keeps it
        // reachable.
        WeakReference<MyBanner<String>> ref = runningBanner();
        // System.gc() is only a request, so it is repeated up to 20 times until the weak reference
        // clears.
        for (int i = 0; i < 20 && ref.get() != null; i++) System.gc();
        // The banner is collected while its carousel is started, so pending carousel work must not
        // hold it strongly.
        assertNull(ref.get());
        // Running every main-looper task due in the next four seconds lets any scheduled carousel
        // step run after the banner is gone; the test passes only if none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private WeakReference<MyBanner<String>> runningBanner() {
        MyBanner<String> banner = new MyBanner<>(activity);
        new FrameLayout(activity).addView(banner, new FrameLayout.LayoutParams(300, 100));
        banner.initBanner(new MyBanner.IBannerAdapter<String>() {
            @Override
            public View getView(Context context, int position, String s) {
                return new TextView(context);
            }

            @Override
            public void OnItemClicked(int position, String s) {
            }
        });
        banner.setData(Arrays.asList("a", "b"));
        banner.startCarousel();
        return new WeakReference<>(banner);
    }

    private RadioButton radio(int id) {
        RadioButton button = new RadioButton(activity);
        // The checked-change assertions expect these ids, so ids 1 and 2 identify the tabs in
        // fired.
        button.setId(id);
        return button;
    }

    /**
     * Children are the lowercased name plus an index, so group("A", true, 2) holds a0 and a1,
     * which RowHolder shows as row text.
     */
    private ExpandGroupItemEntity<String, String> group(String name, boolean expand, int children) {
        ExpandGroupItemEntity<String, String> entity = new ExpandGroupItemEntity<>();
        entity.setParent(name);
        entity.setExpand(expand);
        List<String> childList = new ArrayList<>();
        for (int i = 0; i < children; i++) {
            childList.add(name.toLowerCase() + i);
        }
        entity.setChildList(childList);
        return entity;
    }

    @SafeVarargs
    private final RecyclerView list(ExpandGroupItemEntity<String, String>... groups) {
        // Title and content rows both use RowHolder, so every row is a 50-pixel TextView; the list
        // is laid out once before it is returned, so that view holders exist.
        RecyclerView rv = new PinnedHeaderRecyclerView(activity, null);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerExpandBaseAdapter<String, String> adapter = new RecyclerExpandBaseAdapter<>();
        adapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
                return new RowHolder(parent.getContext());
            }

            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                return new RowHolder(parent.getContext());
            }
        });
        // Arrays.asList gives a fixed-size view, so the groups are copied into a resizable
        // ArrayList.
        adapter.setData(new ArrayList<>(Arrays.asList(groups)));
        rv.setAdapter(adapter);
        layout(rv);
        return rv;
    }

    private void layout(RecyclerView rv) {
        // Exact 300 by 200 specs make the size independent of any parent, since the list is never
        // attached to one.
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 300, 200);
        // Drawing into an off-screen bitmap runs the item decorations' drawing callbacks, which
        // measure and layout alone do not.
        rv.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
    }

    static class RowHolder extends BaseViewHolder<Object> {
        RowHolder(Context context) {
            super(new TextView(context));
            // The fixed 50-pixel height sets the row offsets that the pinned-header test counts
            // on.
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        }

        @Override
        public void initHolder() {
        }

        /**
         * A group entity shows its parent name; any other item is cast to a child string, so an
         * item of another type would fail the cast.
         */
        @Override
        public void bind(Object item) {
            ((TextView) root).setText(item instanceof ExpandGroupItemEntity
                    ? (String) ((ExpandGroupItemEntity) item).getParent() : (String) item);
        }
    }
}
