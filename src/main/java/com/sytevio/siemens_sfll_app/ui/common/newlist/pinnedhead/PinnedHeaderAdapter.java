/*
 * Adapter base whose subclasses decide, for each item position, whether that row is pinned.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead;

import android.support.v7.widget.RecyclerView;

/**
 * 要固定显示header的adapter需要继承此类,主要用于其中的isPinnedPosition方法
 */
public abstract class PinnedHeaderAdapter extends RecyclerView.Adapter {
    public abstract boolean isPinnedPosition(int itemPosition);
}
