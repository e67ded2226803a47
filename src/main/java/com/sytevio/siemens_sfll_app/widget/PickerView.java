/*
 * Draws the items of mData as a vertical wheel centered on mSelected, with mOffset shifting every
 * row by the current drag distance. onTouchEvent adds each move's vertical delta to mOffset.
 * Whenever the offset passes half an item height, mSelected steps by one and a full item height
 * comes off the offset, so the index follows the finger while the offset stays within half a row.
 * Release clears the offset and calls the listener only if the index differs from the one at
 * touch-down; setDefaultIndex never calls it.
 */
package com.sytevio.siemens_sfll_app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the item in the middle is the selected one. Dragging up or down moves the
 * selection; on release the wheel settles on the middle item and reports it.
 */
public class PickerView extends View {

    public interface OnSelectedChangeListener {
        void OnSelectedChange(String text, int index);
    }

    private List<String> mData = new ArrayList<>();
    private int mSelected;
    /**
     * Index when the finger went down, compared at release to decide whether the selection
     * changed.
     */
    private int mSelectedAtDown;
    /**
     * Drag shift in pixels, kept between minus and plus half an item height.
     */
    private float mOffset;
    private float mLastY;
    /**
     * 40 dp in pixels: 120 on a screen of density 3.
     */
    private final float mItemHeight;
    private int mCheckedColor = 0xFF222222;
    private int mNotCheckedColor = 0xFF888888;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectedChangeListener mListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = 40 * getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextString(List<String> data) {
        // The list is kept, not copied. mSelected must be a valid index of the new list before the
        // next release, which reads mData.get(mSelected).
        mData = data;
        invalidate();
    }

    /**
     * Takes a color resource id, not a color value; it is resolved here.
     */
    public void setCheckedColor(int colorRes) {
        mCheckedColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setNotCheckedColor(int colorRes) {
        mNotCheckedColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /**
     * Does not call the listener and does not check the range; rows outside the list are simply
     * not drawn.
     */
    public void setDefaultIndex(int index) {
        mSelected = index;
        mOffset = 0;
        invalidate();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        float centerY = getHeight() / 2f;
        // Enough rows to fill each half of the view: with a 300-pixel view and 120-pixel items,
        // 150/120 truncates to 1, plus 1, giving two rows above and two below.
        int around = (int) (centerY / mItemHeight) + 1;
        for (int i = -around; i <= around; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            // Distance from the middle as a fraction of half the height, capped at 1; the guard
            // avoids dividing by zero before layout.
            float distance = Math.min(1f, Math.abs(y - centerY) / (centerY > 0 ? centerY : 1));
            mPaint.setColor(i == 0 ? mCheckedColor : mNotCheckedColor);
            mPaint.setTextSize((i == 0 ? 20 : 15) * scaled);
            // Alpha fades from 255 in the middle to 76 at the edges: 255 × 0.3 = 76.5, cast to 76.
            mPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the mean of top and bottom centers the text vertically on y.
            canvas.drawText(mData.get(index), getWidth() / 2f, y - (fm.top + fm.bottom) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                mSelectedAtDown = mSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down 70 pixels with 120-pixel items: 70 exceeds 60, so the index moves
                // up one and the offset becomes -50. At the first or last item the loops stop and
                // the clamp below holds the offset at half a row.
                while (mOffset > mItemHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemHeight;
                }
                while (mOffset < -mItemHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mItemHeight;
                }
                mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                // A drag that ends on the item it started from reports nothing.
                if (mSelected != mSelectedAtDown && mListener != null) {
                    mListener.OnSelectedChange(mData.get(mSelected), mSelected);
                }
                break;
        }
        // Returning true for every event, the down included, keeps the following moves coming to
        // this view.
        return true;
    }
}
