/*
 * Lets the pinned header take touches. On each ACTION_DOWN it checks whether the touch lies in the
 * rect the decoration last drew. If it does, the whole gesture is kept from the list, and an
 * ACTION_UP still inside the rect toggles the header's group on an expandable adapter.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.RecyclerExpandBaseAdapter;

/**
 * RecyclerView whose pinned header takes its own touches: a tap on it opens or closes its group,
 * as a tap on the header row itself does, and the rows beneath it get nothing.
 */
public class PinnedHeaderRecyclerView extends RecyclerView {
    private IPinnedHeaderDecoration mPinnedHeaderDecoration;
    private boolean mHeaderTouched;

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addItemDecoration(ItemDecoration decor, int index) {
        // The one-argument addItemDecoration calls this overload. Only the most recently added
        // pinned decoration is tracked.
        super.addItemDecoration(decor, index);
        if (decor instanceof IPinnedHeaderDecoration) {
            mPinnedHeaderDecoration = (IPinnedHeaderDecoration) decor;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, so a drag that starts on the header stays with it even
            // after it leaves the rect.
            mHeaderTouched = mPinnedHeaderDecoration != null
                    && mPinnedHeaderDecoration.getPinnedHeaderPosition() != NO_POSITION
                    && mPinnedHeaderDecoration.getPinnedHeaderRect().contains((int) e.getX(), (int) e.getY());
        }
        if (!mHeaderTouched) {
            return super.dispatchTouchEvent(e);
        }
        // Lifting outside the rect cancels the tap: nothing toggles, but the events are still kept
        // from the list.
        if (e.getActionMasked() == MotionEvent.ACTION_UP
                && mPinnedHeaderDecoration.getPinnedHeaderRect().contains((int) e.getX(), (int) e.getY())
                && getAdapter() instanceof RecyclerExpandBaseAdapter) {
            ((RecyclerExpandBaseAdapter) getAdapter()).switchExpand(mPinnedHeaderDecoration.getPinnedHeaderPosition());
        }
        // Returning true claims the event, so the list neither scrolls nor sees a click.
        return true;
    }
}
