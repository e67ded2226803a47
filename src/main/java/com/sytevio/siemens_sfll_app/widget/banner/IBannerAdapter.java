/*
 * Callbacks the banner adapter uses to build a page's view and to report clicks on it.
 */
package com.sytevio.siemens_sfll_app.widget.banner;

import android.content.Context;
import android.view.View;

public interface IBannerAdapter<T> {
    /**
     * 得到每个轮播项的布局
     */
    View getView(Context context,int position, T data);
    void OnItemClicked(int position, T date);
}
