/*
 * A SwipeItemLayout subclass that adds only the constructor taking a Context and an AttributeSet,
 * which layout inflation calls.
 */
package com.sytevio.siemens_sfll_app.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeLayout extends SwipeItemLayout {

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
