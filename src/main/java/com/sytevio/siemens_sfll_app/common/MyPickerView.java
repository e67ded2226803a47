/*
 * Shows a scrolling PickerView of strings in a popup and reports the chosen entry when the popup
 * closes. Callers construct it, call init with the list and a starting index, may attach a dismiss
 * listener, then show it below an anchor view. The selection listener set in init keeps index and
 * text current, and the dismiss listener reads them when the popup closes.
 */
package com.sytevio.siemens_sfll_app.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

public class MyPickerView extends PopupWindow {

    List<String> dataList = new ArrayList<>();

    LinearLayout layout;
    PickerView pickerView;

    private LayoutInflater inflater;

    public MyPickerView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must run before showing, because it supplies the content view. index must be a valid
     * position in list, or get throws IndexOutOfBoundsException, which an empty list always does.
     * Returns this for chaining.
     */
    public MyPickerView init(final int index, List<String> list) {
        this.dataList = list;
        this.index = index;
        this.text = dataList.get(this.index);
        View view = inflater.inflate(R.layout.view_pick_view, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height is fixed at 300 pixels; showAsDropDown replaces the width with the anchor's
        // width.
        setHeight(300);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layout = (LinearLayout) view.findViewById(R.id.layout);
        pickerView = (PickerView) view.findViewById(R.id.picker_view);

        pickerView.setTextString(list);
        pickerView.setCheckedColor(R.color.text_black);
        pickerView.setNotCheckedColor(R.color.text_gray);
        pickerView.setDefaultIndex(index);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // With no selection change since init, the pair sent is the starting index and its
                // string.
                if (onPickerDismissListener != null) {
                    // report the currently selected item, not the initial one
                    onPickerDismissListener.OnPickerDismiss(MyPickerView.this.index, MyPickerView.this.text);
                }
            }
        });

        pickerView.setOnSelectedChangeListener(new PickerView.OnSelectedChangeListener() {
            @Override
            public void OnSelectedChange(String text, int index) {
                MyPickerView.this.index = index;
                MyPickerView.this.text = text;
            }
        });

        return this;
    }

    /**
     * Field initializers run before the constructor body, so a dismiss before init reports index 0
     * and an empty string.
     */
    protected String text = "";
    protected int index = 0;

    public interface OnPickerDismissListener {
        public void OnPickerDismiss(int index, String picker_text);
    }

    OnPickerDismissListener onPickerDismissListener;

    public MyPickerView setOnPickerDismissListener(OnPickerDismissListener onPickerDismissListener) {
        this.onPickerDismissListener = onPickerDismissListener;
        return this;
    }

    @Override
    public void showAsDropDown(View parent) {
        if (isShowing()) {
            return;
        }
        this.setWidth(parent.getWidth());
        super.showAsDropDown(parent);
    }

}
