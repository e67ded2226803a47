/*
 * The popup's content is a single ListView whose adapter reads the caller's list directly for its
 * count, items and rows. A row's position is passed unchanged to the click listener, so the
 * listener can index the same list with it. The width is set from the anchor at each
 * showAsDropDown, while the height wraps the rows. setOnGetTextListener must be called before the
 * popup is shown, because getView asks that listener for the text of every row it builds.
 */
package com.sytevio.siemens_sfll_app.widget.my_spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;

import java.util.List;

/**
 * Drop-down list under an anchor, as wide as the anchor. Each row shows the text the
 * OnGetTextListener gives for its item; a tap goes to the listener given at construction.
 */
public class SpinnerPopWindow<T> extends PopupWindow {

    public interface OnGetTextListener<T> {
        String OnGetItemText(T item);
    }

    /**
     * The list is the caller's own, not a copy; the adapter reads it each time it counts items or
     * builds a row.
     */
    private final List<T> mList;
    private OnGetTextListener<T> mOnGetTextListener;

    /**
     * The click listener gets the row position, which is also the list index because getItemId
     * returns the position.
     */
    public SpinnerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        mList = list;
        ListView listView = new ListView(context);
        listView.setAdapter(new SpinnerAdapter());
        listView.setOnItemClickListener(clickListener);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
    }

    public void setOnGetTextListener(OnGetTextListener<T> onGetTextListener) {
        mOnGetTextListener = onGetTextListener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The width is read at each call, so the popup matches the anchor's current laid-out
        // width.
        setWidth(anchor.getWidth());
        super.showAsDropDown(anchor);
    }

    private class SpinnerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is only ever a TextView made by an earlier call, so the cast holds; only
            // new views get padding and color, and reused ones keep theirs.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                // 12 dp in pixels: at density 2.0 this is 12 × 2 = 24 px on each side, and the
                // cast drops any fraction.
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_black));
            }
            // Called for every row shown, so the text listener has to be set by now.
            textView.setText(mOnGetTextListener.OnGetItemText(mList.get(position)));
            return textView;
        }
    }
}
