/*
 * Flattens a list of groups into RecyclerView rows: each group gets a title row, followed by its
 * child rows when the group is expanded, plus an optional footer as the last row. getItemCount
 * walks the groups and rebuilds mIndexMap, which maps each row position to its group and child
 * index. getItemViewType repeats the same walk to classify a position, and onBindViewHolder reads
 * mIndexMap, so binding relies on getItemCount having run after the latest data or expand change.
 * Holders for title and content rows come from the IBaseListAdapter, and title rows are reported
 * to PinnedHeaderAdapter as pinned.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist.expand;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderAdapter;

import java.util.List;

/**
 *  可展开分组列表的基类,支持底部视图
 *  FotterViewHolder为底部
 *
 * @param <G> 分组的数据类型
 * @param <C> 内容的数据类型
 */
public class RecyclerExpandBaseAdapter<G, C> extends PinnedHeaderAdapter {
    /**
     * The row kinds are title 0, content 1 and footer 2.
     */
    protected static final int VIEW_TYPE_ITEM_TITLE = 0x0;
    protected static final int VIEW_TYPE_ITEM_CONTENT = VIEW_TYPE_ITEM_TITLE + 1;
    protected static final int VIEW_TYPE_ITEM_FOTTER = VIEW_TYPE_ITEM_TITLE + 2;
    protected List<ExpandGroupItemEntity<G, C>> mDataList;
    /**
     * Keys are flat row positions and values hold the group index, the child index (-1 for a title
     * row) and the group's child count; only setData clears it, and getItemCount overwrites it.
     */
    protected SparseArray<ExpandGroupIndexEntity> mIndexMap;
    protected IBaseListAdapter iBaseListAdapter;
    protected View footerView;

    /**
     * Returns this for chaining; it must be called before rows are created, because
     * onCreateViewHolder dereferences iBaseListAdapter for title and content rows.
     */
    public RecyclerExpandBaseAdapter addIBaseListAdapter(IBaseListAdapter iBaseListAdapter) {
        this.iBaseListAdapter = iBaseListAdapter;
        return this;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * mDataList stays null until setData, and getItemCount then reports only the footer row or
     * nothing.
     */
    public RecyclerExpandBaseAdapter() {
        mIndexMap = new SparseArray<>();
    }

    public RecyclerExpandBaseAdapter(List<ExpandGroupItemEntity<G, C>> dataList) {
        mDataList = dataList;
        mIndexMap = new SparseArray<>();
    }

    public void setData(List<ExpandGroupItemEntity<G, C>> dataList) {
        mDataList = dataList;
        //每次重置数据，都将清空旧缓存
        mIndexMap.clear();
        notifyDataSetChanged();
    }

    public List<ExpandGroupItemEntity<G, C>> getData() {
        return mDataList;
    }

    @Override
    public boolean isPinnedPosition(int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TITLE) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first and calls getItemCount, which also refreshes mIndexMap.
        if (footerView != null && position == getItemCount() - 1) {
            //最后一项，type使用底部
            return VIEW_TYPE_ITEM_FOTTER;
        }
        // Example: group A expanded with 2 children and group B collapsed. A's title is row 0 and
        // rowIndex becomes 3 after its children, so rows 1 and 2 are content. B's title is row 3,
        // and a footer, if set, is row 4.
        int rowIndex = 0;
        for (ExpandGroupItemEntity entity : mDataList) {
            //先加上组的位置
            rowIndex = rowIndex + 1;
            if (position == rowIndex - 1) {
                //当前项为组的类型
                return VIEW_TYPE_ITEM_TITLE;
            } else {
                if (entity.getChildList() != null && entity.isExpand()) {
                    //当前的组有子项且展开，则展开长度加上子项长度
                    rowIndex = rowIndex + entity.getChildList().size();
                }
                if (position < rowIndex) {
                    //当前项为子项的类型
                    return VIEW_TYPE_ITEM_CONTENT;
                }
            }
        }
        // Reached only for a position past the last row.
        throw new IllegalArgumentException("getItemViewType exception");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_TITLE) {
            return iBaseListAdapter.getTitleViewHolder(parent);
        } else if (viewType == VIEW_TYPE_ITEM_FOTTER) {
            // Every footer holder wraps the same footerView instance.
            return new FotterViewHolder(this.footerView);
        }
        return iBaseListAdapter.getContentViewHolder(parent);
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TITLE) {
            BaseViewHolder viewHolder = ((BaseViewHolder) holder);
            // The group index is looked up from the position map, and the whole group entity is
            // bound to the title holder.
            int groupIndex = mIndexMap.get(position).getGroupIndex();
            viewHolder.bind(mDataList.get(groupIndex));
            // The entity is stored as the tag so the click handler toggles whichever group this
            // recycled view currently shows, not the one captured at first bind.
            viewHolder.getRoot().setTag(mDataList.get(groupIndex));
            viewHolder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpandGroupItemEntity entity = (ExpandGroupItemEntity) v.getTag();
                    entity.setExpand(!entity.isExpand());
                    // A full refresh is needed because expanding or collapsing shifts every later
                    // row, and it triggers getItemCount to rebuild mIndexMap.
                    notifyDataSetChanged();
                }
            });
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM_CONTENT) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            int groupIndex = mIndexMap.get(position).getGroupIndex();
            int childIndex = mIndexMap.get(position).getChildIndex();

            // Content rows use the three-argument bind so the holder's click callbacks receive the
            // group and child indices; footer rows need no binding.
            viewHolder.bind(mDataList.get(groupIndex).getChildList().get(childIndex),
                    groupIndex,
                    childIndex);
        }

    }

    @Override
    public int getItemCount() {
        if (mDataList == null || mDataList.isEmpty()) {
            // With no groups, the only possible row is the footer.
            return footerView == null ? 0 : 1;
        }

        int rowIndex = 0;

        // 计算总行数，同时记录每一行对应的组和子项下标
        for (int i = 0; i < mDataList.size(); i++) {
            ExpandGroupItemEntity entity = mDataList.get(i);
            rowIndex = rowIndex + 1;
            // The title row is recorded with child index -1 and the group's child count, using 0
            // when there is no child list.
            mIndexMap.put(rowIndex - 1, new ExpandGroupIndexEntity(i,
                    -1,
                    entity.getChildList() == null ?
                            0 :
                            entity.getChildList().size()));
            int sum;
            if (entity.getChildList() != null && entity.isExpand()) {
                sum = rowIndex + entity.getChildList().size();
            } else {
                sum = rowIndex;
            }
            // Child rows run from rowIndex up to sum, with child index j - rowIndex; for example,
            // with rowIndex 1 and two children, row 1 maps to child 0 and row 2 to child 1.
            for (int j = rowIndex; j < sum; j++) {
                mIndexMap.put(j, new ExpandGroupIndexEntity(i,
                        j - rowIndex,
                        entity.getChildList() == null ?
                                0 :
                                entity.getChildList().size()));
            }

            rowIndex = sum;
        }
        if (footerView != null) {
            rowIndex = rowIndex + 1;
        }
        return rowIndex;

    }

    /**
     * Works for a title row or any of its child rows, since both map to the same group index; the
     * position must be present in mIndexMap from the last count.
     */
    public void switchExpand(int position) {
        int groupIndex = mIndexMap.get(position).getGroupIndex();
        ExpandGroupItemEntity entity = mDataList.get(groupIndex);
        entity.setExpand(!entity.isExpand());
        notifyDataSetChanged();
    }


    /**
     * Only wraps the footer view; onBindViewHolder does nothing for this row type.
     */
    class FotterViewHolder extends RecyclerView.ViewHolder {

        private View root;

        public FotterViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
        }
    }
}
