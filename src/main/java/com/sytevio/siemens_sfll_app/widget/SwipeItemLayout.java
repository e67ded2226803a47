/*
 * Lays its visible children in one row from left to right at their measured sizes, so everything
 * after the first child starts past the right edge and shows only when the row is scrolled, by up
 * to getMenuWidth. OnSwipeItemTouchListener, attached to a RecyclerView, drives that scroll.
 * onInterceptTouchEvent finds the row under the finger and decides whether the gesture is a swipe;
 * onTouchEvent then follows the finger and snaps the row open or shut on release. The listener
 * keeps at most one row open in mOpenItem and closes it when a touch lands anywhere but its menu.
 */
package com.sytevio.siemens_sfll_app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Row container for swipe-to-delete: the first child fills the row, the following children (the
 * delete button) sit to its right, off screen, and are revealed by scrolling the row left.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The first child starts at 0: if it is 360 wide, a 90-wide button after it spans 360 to
        // 450.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Every child is placed at the top, and gravity and margins are not applied.
                child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
                x += child.getMeasuredWidth();
            }
        }
    }

    /**
     * Sum of the visible children after the first; 0 means there is nothing to reveal, so the row
     * cannot be swiped.
     */
    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    /**
     * Added to a RecyclerView whose rows are SwipeItemLayouts: a horizontal drag on a row opens
     * or closes it (it stays open past half the menu width); a touch anywhere but the open row's
     * menu closes the open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Smallest movement in pixels the system treats as a drag.
         */
        private final int mTouchSlop;
        /**
         * The row left open, or null; at most one at a time.
         */
        private SwipeItemLayout mOpenItem;
        private SwipeItemLayout mTouchItem;
        private float mDownX;
        private float mDownY;
        private int mDownScrollX;
        private boolean mDragging;
        /**
         * Set when a touch-down only closed the open row, so the rest of that gesture is ignored.
         */
        private boolean mSwallow;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    mSwallow = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTouchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (mOpenItem != null) {
                        // The menu is visible from the row's right edge minus its scroll: an open
                        // row with right edge 360 and a 90-wide menu shows it from x 270.
                        boolean onMenu = mTouchItem == mOpenItem
                                && e.getX() >= mOpenItem.getRight() - mOpenItem.getScrollX();
                        if (!onMenu) {
                            // Intercepting the down sends the rest of the gesture to onTouchEvent,
                            // so a tap that closes a row does not also click anything.
                            close();
                            mSwallow = true;
                            return true;
                        }
                    }
                    // Starting scroll of the touched row, 0 when closed and the menu width when
                    // open, so a drag continues from where the row already is.
                    mDownScrollX = mTouchItem == null ? 0 : mTouchItem.getScrollX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - mDownX;
                    // A swipe starts only when horizontal movement passes the slop and exceeds the
                    // vertical movement; otherwise the RecyclerView keeps its vertical scrolling.
                    if (mTouchItem != null && mTouchItem.getMenuWidth() > 0
                            && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                        mDragging = true;
                        // Keeps an outer scrolling parent from taking the horizontal drag.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mOpenItem != null && mTouchItem == mOpenItem) {
                        // A tap on the open row's menu: let it click, then fold the row back.
                        rv.post(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        });
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Nothing moves after a down that only closed a row, or while no swipe has started.
            if (mSwallow || !mDragging) {
                return;
            }
            int menuWidth = mTouchItem.getMenuWidth();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving left raises the scroll: for a closed row touched at x 300, a finger
                    // at 250 gives 50, which is then clamped to 0 through menuWidth.
                    int x = (int) (mDownScrollX + mDownX - e.getX());
                    mTouchItem.scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    // Past half the menu width the row snaps open: with a 90-wide menu, a scroll
                    // of 46 opens and 45 closes.
                    if (mTouchItem.getScrollX() > menuWidth / 2) {
                        mTouchItem.scrollTo(menuWidth, 0);
                        mOpenItem = mTouchItem;
                    } else {
                        mTouchItem.scrollTo(0, 0);
                        // Closing the open row clears the record. Another row can't be dragged
                        // while one is open, since the down on it already closed the open one.
                        if (mOpenItem == mTouchItem) {
                            mOpenItem = null;
                        }
                    }
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Scrolls the open row back at once, without animation.
         */
        private void close() {
            if (mOpenItem != null) {
                mOpenItem.scrollTo(0, 0);
                mOpenItem = null;
            }
        }
    }
}
