/*
 * Reports the adapter position of the pinned header and the rectangle it occupies.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead;

import android.graphics.Rect;

public interface IPinnedHeaderDecoration {
    int getPinnedHeaderPosition();
    Rect getPinnedHeaderRect();
}
