/*
 * Reserves room above each section's first row and paints a title bar there, then paints the
 * current section's bar again on top of the list. getItemOffsets and onDraw look up a row's data
 * index in the same header map, so a row gets a gap exactly when it gets a bar. onDrawOver walks
 * the map to find the last title at or before the first visible row. All three paint through
 * drawBar, using the sizes fixed in the constructor.
 */
package com.sytevio.siemens_sfll_app.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sytevio.siemens_sfll_app.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws a title bar above each row that starts a section, and keeps the current section's bar
 * floating at the top. headerList maps a data index to its section title; headerCount is the
 * number of adapter rows before the data (a header view), so data index = position - headerCount.
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Keys are data indexes, not adapter positions. onDrawOver keeps the last matching entry in
     * insertion order, so the floating title is the right one only when keys were put in ascending
     * order.
     */
    private final LinkedHashMap<Integer, String> mHeaderList;
    private final int mHeaderCount;
    private final int mBarHeight;
    private final int mTextLeft;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingBarItemDecoration(Context context, LinkedHashMap<Integer, String> headerList, int headerCount) {
        mHeaderList = headerList;
        mHeaderCount = headerCount;
        float density = context.getResources().getDisplayMetrics().density;
        // The 28dp bar height and 12dp text inset are converted to pixels; at density 2.0 the bar
        // is 56 px high.
        mBarHeight = (int) (28 * density);
        mTextLeft = (int) (12 * density);
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.gray_bg));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.text_black));
        // Text size uses scaledDensity, so it follows the user's font scale, which the bar height
        // does not.
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A header-view row gives a negative index, which is never a key, so it gets no gap; a row
        // no longer in the adapter gives NO_POSITION (-1) minus headerCount, which is also
        // negative.
        int index = parent.getChildAdapterPosition(view) - mHeaderCount;
        outRect.set(0, mHeaderList.containsKey(index) ? mBarHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = mHeaderList.get(parent.getChildAdapterPosition(child) - mHeaderCount);
            if (title != null) {
                // The bar fills the gap getItemOffsets left, from the child's top minus the bar
                // height down to the child's top.
                drawBar(c, parent, child.getTop() - mBarHeight, title);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int index = parent.getChildAdapterPosition(first) - mHeaderCount;
        // The first visible row is a header view, so no section has started yet and nothing
        // floats.
        if (index < 0) {
            return;
        }
        String title = null;
        for (Map.Entry<Integer, String> entry : mHeaderList.entrySet()) {
            // With keys 0, 5 and 9 and index 7, both 0 and 5 match, and the title of 5 wins
            // because it comes later.
            if (entry.getKey() <= index) {
                title = entry.getValue();
            }
        }
        if (title == null) {
            return;
        }
        int top = 0;
        // The next section's bar pushes this one up as it arrives.
        if (mHeaderList.containsKey(index + 1) && first.getBottom() < mBarHeight) {
            // With a 56 px bar and the first row's bottom at 20 px, top = -36. The bar's lower
            // edge then sits at 20 px, exactly where the incoming section's bar begins.
            top = first.getBottom() - mBarHeight;
        }
        drawBar(c, parent, top, title);
    }

    private void drawBar(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mBarHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // This centres the text, since fm.top is negative and fm.bottom positive. With top=-15 and
        // bottom=4 in a 56 px bar, baseline = top + (56 - 4 + 15) / 2 = top + 33.5.
        float baseline = top + (mBarHeight - fm.bottom - fm.top) / 2;
        c.drawText(title, parent.getPaddingLeft() + mTextLeft, baseline, mTextPaint);
    }
}
