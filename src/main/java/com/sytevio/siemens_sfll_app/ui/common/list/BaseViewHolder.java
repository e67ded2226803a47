/*
 * Base row holder that keeps the item's root view and calls initHolder from its constructor, so
 * subclasses look up their child views before any bind; the three-argument bind ignores position
 * and total and calls bind(item).
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected View root;

    public View getRoot() {
        return root;
    }

    public BaseViewHolder(View root) {
        super(root);
        this.root = root;
        initHolder();
    }

    public abstract void initHolder();

    public abstract void bind(T item);

    public void bind(T item, int position, int total) {
        bind(item);
    }
}
