/*
 * Lists the collected articles and opens a tapped one in the detail screen. initUI builds the
 * title bar, the pull-to-refresh container and the RecyclerView, then starts the first load. The
 * refresh listener, the network callbacks and onActivityResult share listStatus: a pull starts a
 * load only from LIST_NORMAL, and both callbacks set it back to LIST_NORMAL when they end. When
 * the detail screen returns RESULT_OK, the list is emptied and loaded again.
 */
package com.sytevio.siemens_sfll_app.ui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonListItem;
import com.sytevio.siemens_sfll_app.common.NewsColumnCache;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonEntityList;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.SimpleViewHolder;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity {
    //最后一个可见条目
    protected int lastVisibleItem;

    //LinesRecyclerView显示
    protected RecyclerView mRecyclerView;

    //适配器
    protected BaseListAdapter<JsonListItem> baseListAdapter;

    //按钮监听
    protected ImageView btnBack;
    //下拉刷新控件对象
    protected SwipeRefreshLayout swipeRefreshLayout;
    //布局管理器
    protected LinearLayoutManager mLayoutManager;
    //取得数据参数
    //0 初始 1下拉刷新 2上拉加载更多
    public static final int LIST_NORMAL = 0;
    /**
     * This state is set for the first load, for a pull refresh and for the reload after the detail
     * screen. The reply handler checks it to replace mData rather than append to it.
     */
    public static final int LIST_HEADER_LOADING = 1;
    public static final int LIST_FOOTER_LOADING = 2;
    //列表条目
    protected List<JsonListItem> mData = new ArrayList<>();

    //列表状态
    public int listStatus = LIST_NORMAL;

    //是否有更多数据
    protected boolean hasMore = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_collection;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initTitle() {
        btnBack = (ImageView)findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();
        initSwipeRefresh();
        initRecyclerView();
        // The first load counts as a refresh, so a pull during it is ignored.
        listStatus = LIST_HEADER_LOADING;
        getNetData();
    }

    @Override
    public void onClick(View v) {

    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.base_list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The guard drops a pull that arrives while a load is still running, so a second
                // pull cannot start a parallel request.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    onHeaderRefresh();
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.base_list_recyclerview);
        mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(getContext()));
        //初始化列表
        baseListAdapter = new BaseListAdapter<JsonListItem>();
        //设置可以上拉加载
        baseListAdapter.setHasFooterMore(hasMore);
        mRecyclerView.setAdapter(baseListAdapter);
        // Opens the article with its column name as the title and its ArticleId as the id. Request
        // code 1 is the value onActivityResult checks before it reloads.
        baseListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<JsonListItem>() {
            @Override
            public void OnItemClick(int position, JsonListItem data) {
                Intent intent = new Intent(getContext(), BaseDetialActivity.class);
                intent.putExtra("title",data.ColumnName);
                //新闻栏目的条目才显示评论
                if(data.ColumnId.equals(NewsColumnCache.getNewsColumnCache().ColumnId)){
                    // Comments are turned on only when the item's ColumnId equals the id of the
                    // cached news column. Other items open without this extra.
                    intent.putExtra("isShowComment",true);
                }
                intent.putExtra("id",data.ArticleId);
                startActivityForResult(intent,1);
            }
        });
        //基础添加
        baseListAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getMyViewHold() {
                // Every row uses the same base_list_item layout. Because it is inflated with a
                // null parent, the root's XML layout params are dropped and the RecyclerView
                // applies its default params.
                return new SimpleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null));
            }
        });
    }

    /**
     * 下拉刷新事件
     */
    protected void onHeaderRefresh() {
        // 初始化数据
        getNetData();
    }

    @Override
    protected void getNetData() {
        // Fetches the whole collection list in one GET with no paging parameter, which fits the
        // footer being turned off through hasMore = false.
        ApiClient.getInstance().get()
                .url(ApiConfig.getUrl("Article/ViewArticleCollectionList"))
                .enqueue(new JsonCallBack<JsonEntityList>(JsonEntityList.class) {

                             @Override
                             public void onResponse(Call call, JsonEntityList jsonEntityLists) {
                                 // Success is a string flag compared with "true". Any other value
                                 // shows the server's Message as a toast and leaves mData
                                 // unchanged.
                                 if(jsonEntityLists.Success.equals("true")){
                                     // A pull refresh or a reload starts from an empty list so
                                     // the reloaded items replace the old ones.
                                     if (listStatus == LIST_HEADER_LOADING) {
                                         mData = new ArrayList<>();
                                     }
                                     // When Data is null, the adapter is not given the new list,
                                     // so the rows on screen stay as they were.
                                     if(jsonEntityLists.Data != null){
                                         mData.addAll(jsonEntityLists.Data);
                                         baseListAdapter.setData(mData);
                                     }
                                 }else{
                                     Utils.showToast(getContext(),jsonEntityLists.Message);
                                 }
                                 // Both outcomes end the load. The state returns to LIST_NORMAL so
                                 // the next pull is accepted, and the refresh spinner stops.
                                 listStatus = LIST_NORMAL;
                                 swipeRefreshLayout.setRefreshing(false);
                             }

                             @Override
                             public void onFailure(Call call, Exception e) {
                                 // A failed load also resets listStatus; without this, the guard
                                 // in the refresh listener would ignore every later pull.
                                 if (listStatus == LIST_HEADER_LOADING) {
                                     swipeRefreshLayout.setRefreshing(false);
                                 }
                                 listStatus = LIST_NORMAL;
                             }

                             @Override
                             public void onProgress(long currentLength, long totalLength, boolean isDone) {
                             }
                         }
                );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the item click. The list is cleared on screen first, then
        // reloaded as a header load so the reply fills the empty list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mData = new ArrayList<>();
            baseListAdapter.setData(mData);
            listStatus = LIST_HEADER_LOADING;
            getNetData();
        }
    }
}
