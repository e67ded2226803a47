/*
 * Supplies the holders that LinearRecyclerAdapter creates for title and content rows within the
 * given parent.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface IBaseListAdapter {
    RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent);
    RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent);
}
