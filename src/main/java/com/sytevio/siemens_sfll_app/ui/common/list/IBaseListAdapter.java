/*
 * Lets a list screen supply its adapter with row view holders.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.support.v7.widget.RecyclerView;

public interface IBaseListAdapter<T> {

    RecyclerView.ViewHolder getMyViewHold();

}
