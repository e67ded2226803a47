/*
 * Shows the user's collected articles in a RecyclerView with pull-to-refresh, and opens an
 * article's detail screen when one is tapped. onCreateView sets up the swipe layout and adapter
 * once on a kept view, then on every call clears the list and fetches
 * "Article/ViewArticleCollectionList". listStatus is set to LIST_HEADER_LOADING before each fetch
 * and goes back to LIST_NORMAL when the request succeeds or fails. A pull starts a fetch only
 * while it is LIST_NORMAL. When the detail screen returns RESULT_OK, the list is cleared and
 * fetched again.
 */
package com.sytevio.siemens_sfll_app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonListItem;
import com.sytevio.siemens_sfll_app.common.NewsColumnCache;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonEntityList;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.SimpleViewHolder;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectionFragment extends Fragment {
    protected int lastVisibleItem;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new list on each reload rather than cleared, so every change reaches the
     * adapter through setData.
     */
    protected List<JsonListItem> mData = new ArrayList<>();
    protected BaseListAdapter<JsonListItem> baseListAdapter;
    /**
     * Read once in initRecyclerView, so the adapter's footer setting is fixed when the list is
     * created.
     */
    protected boolean hasMore = false;
    public int listStatus = LIST_NORMAL;// 状态，0正常，1header loading，2 footer loading
    public static final int LIST_NORMAL = 0;
    public static final int LIST_HEADER_LOADING = 1;

    public static final int LIST_FOOTER_LOADING = 2;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_collection, container, false);
            initSwipeRefresh();
            initRecyclerView();
        }

        TextView titleTv=(TextView) view.findViewById(R.id.base_list_title);
        titleTv.setText(R.string.collection_folder);
        // Starts from an empty list, and the fetch below runs as a pull-to-refresh, so a pull made
        // while it loads is ignored instead of adding the same items a second time.
        mData = new ArrayList<>();
        baseListAdapter.setData(mData);
        listStatus = LIST_HEADER_LOADING;
        getNetData();

        return view;
    }



    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_list_swipe_container);
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull while a load is running is ignored; that load's callback stops
                        // the spinner when it ends.
                        if (listStatus == LIST_NORMAL) {
                            listStatus = LIST_HEADER_LOADING;
                            onHeaderRefresh();
                        }
                    }
                });
        // 设置下拉进度的颜色
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.base_list_recyclerview);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        baseListAdapter = new BaseListAdapter<>();
        baseListAdapter.setHasFooterMore(hasMore);
        mRecyclerView.setAdapter(baseListAdapter);
        baseListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<JsonListItem>() {
            @Override
            public void OnItemClick(int position, JsonListItem data) {
                Intent intent=new Intent(getContext(), BaseDetialActivity.class);
                intent.putExtra("title",data.ColumnName);
                intent.putExtra("id",data.ArticleId);
                // Comments are shown only for articles whose ColumnId matches the cached news
                // column; ColumnId must be non-null for this check.
                if(data.ColumnId.equals(NewsColumnCache.getNewsColumnCache().ColumnId)){
                    intent.putExtra("isShowComment",true);
                }
                // Request code 3 is matched in onActivityResult, which reloads the list when the
                // detail screen returns RESULT_OK.
                CollectionFragment.this.startActivityForResult(intent, 3);
            }
        });
        baseListAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getMyViewHold() {
                return new SimpleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null));
            }
        });
    }

    protected void onHeaderRefresh() {
        getNetData();
    }

    protected void getNetData() {
        String url = ApiConfig.getUrl("Article/ViewArticleCollectionList");
        ApiClient.getInstance().get().url(url).enqueue(new JsonCallBack<JsonEntityList>(JsonEntityList.class) {
            @Override
            public void onResponse(Call call, JsonEntityList result) {
                // Success arrives as the string "true", and any other value shows Message instead.
                // Every load runs as a pull-to-refresh (listStatus LIST_HEADER_LOADING) and replaces
                // the list; the adapter is handed the new list even when Data is missing.
                if (result.Success.equals("true")) {
                    if (listStatus == LIST_HEADER_LOADING) {// 下拉刷新
                        mData = new ArrayList<JsonListItem>();
                    }
                    if (result.Data != null) {
                        mData.addAll(result.Data);
                    }
                    baseListAdapter.setData(mData);
                } else {
                    Utils.showToast(getContext(), result.Message);
                }
                // Reset in both branches, so a response without success still lets the next pull
                // start a fetch.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Only a header load shows the spinner, so it is the only state that needs it
                // stopped.
                if (listStatus == LIST_HEADER_LOADING) {// 下拉刷新
                    swipeRefreshLayout.setRefreshing(false);
                }
                listStatus = LIST_NORMAL;
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // As in onCreateView, the empty list is shown at once and the fetch runs as a
                // header load, so a pull during the reload is ignored.
                mData = new ArrayList<>();
                baseListAdapter.setData(mData);
                listStatus = LIST_HEADER_LOADING;
                getNetData();
            }
        }
    }


}
