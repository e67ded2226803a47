/*
 * A generic RecyclerView adapter that shows a list of items, with an optional header row at
 * position 0 and a footer row after the last item that can show a load-more state. Title and
 * content holders come from the supplied IBaseListAdapter, and content holders receive their item
 * through BaseViewHolder.bind. The footer state lives in footerStatus. It reaches the footer
 * holder either when that row is bound or at once through setFooterStatus and initFooterStatus.
 * setData replaces the list and triggers a full rebind.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist.linear;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;

import java.util.List;

public class LinearRecyclerAdapter<T> extends RecyclerView.Adapter {
    private OnItemClickListener mOnItemClickListener;
    /**
     * View type codes returned by getItemViewType and dispatched in onCreateViewHolder; content
     * rows use 1.
     */
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM_TITLE = 0;
    public static final int VIEW_TYPE_ITEM_HEADER = 2;
    public static final int VIEW_TYPE_ITEM_FOOTER = 3; // footer的position是mDataList.size()(有header时再加1)

    private View mHeaderView;
    private List<T> mDataList;
    /**
     * Footer states stored in footerStatus; NO_MORE is sticky in setFooterStatus until
     * initFooterStatus resets it.
     */
    public final static int FOOTER_NORMAL=0;
    public final static int FOOTER_LOADING=1;
    public final static int FOOTER_NO_MORE=2;
    public final static int FOOTER_GONE=3;
    private int footerStatus=FOOTER_NORMAL;
    /**
     * Holder from the latest footer creation; each new footer holder replaces it, and it is null
     * until the footer row is first created.
     */
    private LinearRecyclerAdapter.FooterViewHolder footerViewHolder;
    /**
     * When false, the footer is held at GONE and setFooterStatus ignores every request.
     */
    private boolean hasFooterMore=true;
    IBaseListAdapter iBaseListAdapter;
    public LinearRecyclerAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Keeps the given list reference itself, so later edits to it appear only after another notify
     * call; a null list empties the view.
     */
    public void setData(List<T> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Header rows wrap the single mHeaderView in their holder.
        if (viewType == VIEW_TYPE_ITEM_HEADER) {
            return new LinearRecyclerAdapter.HeadViewHolder(mHeaderView);
        } else if(viewType==VIEW_TYPE_ITEM_TITLE){
            return iBaseListAdapter.getTitleViewHolder(viewGroup);
        } else if(viewType==VIEW_TYPE_ITEM_FOOTER) {
            footerViewHolder=new LinearRecyclerAdapter.FooterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.base_list_footer, null));
            return footerViewHolder;
        }else {
            // item的view在各自的viewHolder内进行设置。
            return iBaseListAdapter.getContentViewHolder(viewGroup);
        }
    }

    /**
     * With a header, adapter position i reads data index i - 1, so position 3 binds item 2. Every
     * bound holder but the header and the footer must extend BaseViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The header view is shown as given, so there is nothing to bind.
        if (getItemViewType(i) == VIEW_TYPE_ITEM_HEADER) {
            return;
        }
        if (getItemViewType(i) == VIEW_TYPE_ITEM_FOOTER) {
            ((FooterViewHolder) viewHolder).setStatus(footerStatus);
            return;
        }
        ((BaseViewHolder) viewHolder).bind(mDataList.get(mHeaderView != null ? (i - 1) : i));
    }



    @Override
    public int getItemCount() {
        // A null list shows nothing; otherwise the footer, and the header when set, count too.
        return mDataList == null ? 0 : mDataList.size() + (mHeaderView == null ? 1 : 2);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return VIEW_TYPE_ITEM_HEADER;
        }

        // Example: with a header and 5 items, positions 1 to 5 are items and 6 is the footer.
        // getItemCount reports 0 for a null list, so no position is asked for then.
        if (position == (mHeaderView == null ? mDataList.size() : mDataList.size()+1)) {
            return VIEW_TYPE_ITEM_FOOTER;
        }
        return VIEW_TYPE_ITEM_CONTENT;
    }


    /**
     * Turning the footer off sets GONE only in the field; an existing footer holder picks it up at
     * its next bind.
     */
    public void setHasFooterMore(boolean hasFooterMore){
        this.hasFooterMore=hasFooterMore;
        if(!hasFooterMore){
            footerStatus = FOOTER_GONE;
        }
    }

    public int getFooterStatus() {
        return footerStatus;
    }
    /**
     * Resets the state and clears a NO_MORE lock; with the footer disabled it stays GONE and the
     * holder is not touched.
     */
    public void initFooterStatus(){
        if(!hasFooterMore){
            footerStatus = FOOTER_GONE;
        }else{
            footerStatus=FOOTER_NORMAL;
            if (footerViewHolder != null) footerViewHolder.setStatus(footerStatus);
        }
    }
    public void setFooterStatus(int footerStatus) {
        if(!hasFooterMore){
            return;
        }
        // Once NO_MORE is set, later requests are dropped until initFooterStatus runs; for
        // example, asking for LOADING after NO_MORE leaves NO_MORE.
        if(this.footerStatus ==FOOTER_NO_MORE){
            return;
        }
        this.footerStatus = footerStatus;
        // Until the footer row exists the status is only kept; onBindViewHolder applies it.
        if (footerViewHolder != null) footerViewHolder.setStatus(footerStatus);

    }

    public interface OnItemClickListener<T> {
        void OnItemClick(int position, T item);
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {

        private View root;

        public TextView footerText;

        public FooterViewHolder(View root) {
            super(root);
            this.root = root;

            footerText=(TextView)root.findViewById(R.id.footer_text);
        }

        /**
         * NORMAL and NO_MORE hide the text but keep its space, GONE collapses it, and an unknown
         * value leaves the text unchanged.
         */
        public void setStatus(int status) {

            switch (status) {
                case FOOTER_NORMAL:
                    footerText.setVisibility(View.INVISIBLE);
                    break;
                case FOOTER_LOADING:
                    footerText.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.footer_load_more);
                    break;
                case FOOTER_NO_MORE:
                    footerText.setVisibility(View.INVISIBLE);
                    break;
                case FOOTER_GONE:
                    footerText.setVisibility(View.GONE);
                    break;
            }
        }

    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        private View root;

        public HeadViewHolder(View root) {
            super(root);
            this.root = root;
        }


    }

}
