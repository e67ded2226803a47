/*
 * Keeps at most one RadioButton checked among all RadioButtons in its subtree. Each child added
 * through addView is searched recursively, and every RadioButton found gets an id if it lacks one
 * and the shared mChildListener. When a button becomes checked, the listener unchecks the previous
 * one by id and records the new id through setCheckedId, which notifies the group's listener.
 * mProtectFromCheckedChange is raised while the group unchecks a button itself, so the callback
 * that causes is ignored.
 */
package com.sytevio.siemens_sfll_app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that works like RadioGroup for RadioButtons at any depth in its child layouts:
 * checking one (by touch or from code) unchecks the others and reports the new id.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    /**
     * Id of the checked button, or NO_ID while none has been recorded.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * True only while the group changes a button's state itself; mChildListener returns at once
     * while it is set.
     */
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored; only the button being checked drives the update.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // Checking the button already recorded leaves the others alone and reports the same id
            // again.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    };

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Views inflated from XML arrive through this overload, so their buttons are hooked as the
        // layout is built. Buttons added later inside a child layout that was already added are
        // not hooked.
        super.addView(child, index, params);
        hookButtons(child);
    }

    private void hookButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // A generated id lets the group find the button again with findViewById when it
                // must be unchecked.
                button.setId(View.generateViewId());
            }
            // A button already checked in the layout takes over. If two are checked, the one met
            // later in the walk wins and the earlier one is unchecked.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
            button.setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are found; an id with no
        // RadioButton is skipped.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }
}
