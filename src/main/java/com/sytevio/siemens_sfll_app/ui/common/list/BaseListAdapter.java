/*
 * Adapter that lays out an optional header view, the data rows and one trailing footer whose text
 * reflects load-more state. With a header the rows are header at 0, data at 1 to n and footer at
 * n+1; without one, data at 0 to n-1 and footer at n. Data holders come from the IBaseListAdapter
 * and must be BaseViewHolders, while the footer holder is made here and its status kept in
 * footerStatus, which the setters push to the holder once it exists.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends RecyclerView.Adapter {
    //定义Item的类型
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Footer states: NORMAL and NO_MORE hide the text but keep its space, LOADING shows the
     * load-more text, GONE removes it from layout.
     */
    public static final int FOOTER_NORMAL = 0;
    public static final int FOOTER_LOADING = 1;
    public static final int FOOTER_NO_MORE = 2;
    public static final int FOOTER_GONE = 3;
    //item的数据
    private List<T> mData = new ArrayList<>();
    //添加头部
    private View mHeaderView;
    /**
     * This holds the most recently created footer holder; until it exists the status is only kept
     * and onBindViewHolder applies it.
     */
    private BaseListAdapter<T>.FooterViewHolder footerViewHolder;
    private int footerStatus = FOOTER_NORMAL;
    /**
     * When false the footer is forced to GONE and setFooterStatus is ignored.
     */
    private boolean hasFooterMore = true;

    private IBaseListAdapter mIBaseListAdapter;
    private OnItemClickListener mOnItemClickListener;

    public BaseListAdapter addIBaseListAdapter(IBaseListAdapter IBaseListAdapter) {
        mIBaseListAdapter = IBaseListAdapter;
        return this;
    }

    public BaseListAdapter setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        // Signals an insert at position 0, shifting every data row and the footer down by one.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            // Without a header the position equal to the data size is the footer: 3 items put it
            // at 3, or at 4 once a header is present.
            return position == mData.size() ? TYPE_FOOTER : TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        if (position == mData.size() + 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }

        return TYPE_NORMAL;
    }

    //设置数据
    public void setData(List<T> data) {
        // Keeps the given list itself rather than a copy, then redraws every row.
        mData = data;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener<T> {
        void OnItemClick(int position, T item);
    }

    public void setHasFooterMore(boolean hasFooterMore) {
        this.hasFooterMore = hasFooterMore;
        if (!hasFooterMore) {
            this.footerStatus = FOOTER_GONE;
        }
    }

    public int getFooterStatus() {
        return footerStatus;
    }

    public void initFooterStatus() {
        // Resets to NORMAL, or to GONE when the footer is disabled; the GONE case reaches the
        // holder only at its next bind.
        if (!hasFooterMore) {
            footerStatus = FOOTER_GONE;
        } else {
            footerStatus = FOOTER_NORMAL;
            if (footerViewHolder != null) footerViewHolder.setStatus(footerStatus);
        }
    }

    public void setFooterStatus(int status) {
        if (!hasFooterMore) return;
        // NO_MORE is sticky here: only initFooterStatus moves the footer out of it.
        if (footerStatus == FOOTER_NO_MORE) {
            return;
        }
        footerStatus = status;
        if (footerViewHolder != null) footerViewHolder.setStatus(footerStatus);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Header rows wrap mHeaderView itself, the footer is freshly inflated and remembered in
        // footerViewHolder, and every other type comes from the registered IBaseListAdapter, which
        // must be set first and return a BaseViewHolder because onBindViewHolder casts to it.
        if (viewType == TYPE_HEADER) {
            //如果有Header,对Header进行实例化
            view = mHeaderView;
            return new HeadViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_list_footer, null);
            footerViewHolder = new FooterViewHolder(view);
            return footerViewHolder;
        } else {
            //正常的Item由实现方创建
            return mIBaseListAdapter.getMyViewHold();
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        private View root;

        public HeadViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private View root;
        public TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            footerText = (TextView) itemView.findViewById(R.id.footer_text);
        }

        public void setStatus(int status) {
            switch (status) {
                case BaseListAdapter.FOOTER_LOADING: {
                    this.footerText.setVisibility(View.VISIBLE);
                    this.footerText.setText(R.string.footer_load_more);
                    break;
                }
                case BaseListAdapter.FOOTER_NO_MORE: {
                    this.footerText.setVisibility(View.INVISIBLE);
                    break;
                }

                case BaseListAdapter.FOOTER_NORMAL: {
                    this.footerText.setVisibility(View.INVISIBLE);
                    break;
                }
                case BaseListAdapter.FOOTER_GONE: {
                    this.footerText.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            footerViewHolder.setStatus(footerStatus);
            return;
        }
        BaseViewHolder<T> baseViewHolder = (BaseViewHolder<T>) holder;
        // With a header each data index is one below the adapter position, so position 1 binds
        // mData.get(0).
        baseViewHolder.bind(mData.get(mHeaderView == null ? position : position - 1));
        // The listener captures this bind's position and reports the data index with the same
        // header offset.
        baseViewHolder.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener == null)
                    return;
                if (mHeaderView == null) {//如果没有头View，正常执行
                    mOnItemClickListener.OnItemClick(position, mData.get(position));
                } else {
                    if (position != 0) {//有头View，对应的数据减一
                        mOnItemClickListener.OnItemClick(position - 1, mData.get(position - 1));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the data for the footer, two more with a header; a null list counts as
        // empty, so an empty list still shows one footer row.
        int count = 0;
        if (mData != null) {
            count += mData.size();
        }
        if (mHeaderView == null) {//如果没有头部数目正常
            count += 1;
        } else {
            count += 2;
        }
        return count;
    }
}
