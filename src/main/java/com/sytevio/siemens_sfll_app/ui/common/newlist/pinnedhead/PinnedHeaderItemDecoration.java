/*
 * Finds the nearest pinned position at or above the first visible row and binds it into a private
 * view holder kept across frames. It measures and lays out that view by hand, then draws it at the
 * top of the list. Each frame it records which position it drew and where, and
 * PinnedHeaderRecyclerView reads that to route touches.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws, over the top of the list, the header row (a position the PinnedHeaderAdapter pins) of the
 * section the first visible row belongs to. The next header pushes it up as it arrives.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements IPinnedHeaderDecoration {
    private int mPinnedHeaderPosition = RecyclerView.NO_POSITION;
    private final Rect mPinnedHeaderRect = new Rect();
    /**
     * Created with the view type of the first header drawn and rebound for every later header, so
     * pinned positions should share that view type.
     */
    private RecyclerView.ViewHolder mHeaderHolder;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Reset first, so a frame that draws nothing reports no header to the touch code.
        mPinnedHeaderPosition = RecyclerView.NO_POSITION;
        mPinnedHeaderRect.setEmpty();
        if (!(parent.getAdapter() instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int position = first;
        // Walks backwards: with the first visible row at 7 and pinned rows at 0 and 5, it stops at
        // 5.
        while (position >= 0 && !adapter.isPinnedPosition(position)) {
            position--;
        }
        if (position < 0) {
            return;
        }
        if (mHeaderHolder == null) {
            mHeaderHolder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        }
        adapter.bindViewHolder(mHeaderHolder, position);
        View header = mHeaderHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A fixed height from the layout params is used exactly; otherwise the header takes its
        // natural height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // The view is never attached to the list, so it has to be measured and laid out here
        // before draw can work.
        header.layout(0, 0, width, header.getMeasuredHeight());

        int top = parent.getPaddingTop();
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && adapter.isPinnedPosition(childPosition)) {
                // With a 60 px header, no top padding and the next pinned row's top at 40, top =
                // -20, so the header slides up by 20 px.
                top = Math.min(top, child.getTop() - header.getMeasuredHeight());
                break;
            }
        }
        int left = parent.getPaddingLeft();
        // save and restore undo the translation, so later drawing starts at the original origin.
        c.save();
        c.translate(left, top);
        header.draw(c);
        c.restore();
        mPinnedHeaderPosition = position;
        mPinnedHeaderRect.set(left, top, left + width, top + header.getMeasuredHeight());
    }

    @Override
    public int getPinnedHeaderPosition() {
        return mPinnedHeaderPosition;
    }

    @Override
    public Rect getPinnedHeaderRect() {
        return mPinnedHeaderRect;
    }
}
