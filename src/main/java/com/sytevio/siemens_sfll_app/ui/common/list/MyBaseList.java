/*
 * Drives a paged list screen: a RecyclerView fed from a GET request, with pull-to-refresh,
 * load-more on reaching the end, an optional header view and optional floating group bars. initUI
 * builds the title bar, refresh layout and list; getNetData builds the request from getUrl and
 * addParam, parses the reply into getElementClass, converts it with dealNetData and appends it to
 * mData, and upDataUI pushes mData to the adapter. listStatus and pagerIndex are shared by the
 * refresh listener, the scroll listener and the request callback, so only one load runs at a time
 * and a failed page is requested again. hasTitle and hasMore must be set before initRecyclerView
 * reads them.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.FloatingBarItemDecoration;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * T is the row type; the activity itself serves as the adapter's view-holder source and item-click
 * listener.
 */
public abstract class MyBaseList<T> extends BaseActivity implements IBaseListAdapter, BaseListAdapter.OnItemClickListener<T> {

    /**
     * Sent with each page and used as the last-page test: a reply shorter than this turns
     * load-more off.
     */
    public static final int PAGE_SIZE = 25;//每次加载的item个数

    protected List<T> mData = new ArrayList<T>();//数据源
    /**
     * Maps the adapter position where each group starts to that group's label; preOperation
     * rebuilds it and FloatingBarItemDecoration draws from it.
     */
    protected LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();//分类
    protected RecyclerView mRecyclerView;//列表
    protected SwipeRefreshLayout swipeRefreshLayout;     //刷新
    protected FloatingBarItemDecoration floatingBarItemDecoration;  //悬停条目
    protected BaseListAdapter<T> baseListAdapter;
    protected LinearLayoutManager mLayoutManager;  //布局
    protected TextView titleView;
    protected ImageView btnBack;
    public boolean hasTitle = false;//是否需要标题和悬停条目


    /**
     * 1-based; reset to 1 by a pull-to-refresh, raised by load-more and lowered again when that
     * page fails.
     */
    protected int pagerIndex = 1; //当前获取第几页的数据

    public static final int LIST_NORMAL = 0;     //正常
    public static final int LIST_HEADER_LOADING = 1;   //header刷新
    public static final int LIST_FOOTER_LOADING = 2;   //footer刷新

    protected int lastVisibleItem;  //最后一个条目的位置
    /**
     * A new refresh or load-more starts only in LIST_NORMAL; every request callback sets it back.
     */
    public int listStatus = LIST_NORMAL;
    /**
     * When false the adapter gets no footer and no scroll listener is added, so only
     * pull-to-refresh loads data.
     */
    protected boolean hasMore = true;//是否有尾部

    /**
     * Replaced by a fresh map on each request, then filled by addParam.
     */
    protected Map<String, String> param = new HashMap<>();

    protected String title;//标题（详情显示所需）
    protected String belongId;//所属栏目ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        // Either may be null when its extra is missing; initTitle then leaves the title text as it
        // is.
        belongId = getIntent().getStringExtra("belongId");
        title = getIntent().getStringExtra("title");
    }

    protected void initTitle() {
        titleView = findViewById(R.id.base_list_title);
        if (title != null) {
            titleView.setText(title);
        }
        btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();
        initSwipeRefresh();
        initRecyclerView();
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.base_list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is running starts nothing, so requests do not overlap.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    pagerIndex = 1;
                    onHeaderRefresh();
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
    }

    private void initRecyclerView() {
        //拿到控件
        mRecyclerView = findViewById(R.id.base_list_recyclerview);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //构建悬停条目
        if (hasTitle) {
            // The decoration holds the same mHeaderList map that preOperation later rebuilds.
            floatingBarItemDecoration = new FloatingBarItemDecoration(this, mHeaderList, 1);
            mRecyclerView.addItemDecoration(floatingBarItemDecoration);
        }
        baseListAdapter = new BaseListAdapter<T>();
        // Footer presence is fixed here from hasMore, so hasMore must already hold its final
        // value.
        baseListAdapter.setHasFooterMore(hasMore);
        mRecyclerView.setAdapter(baseListAdapter);
        baseListAdapter.setOnItemClickListener(this);
        // The adapter asks this activity, through getMyViewHold, for each row's view holder.
        baseListAdapter.addIBaseListAdapter(this);
        if (!hasMore) {
            return;
        }
        //加载判断
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断数据是否为空
                if (mData == null || mData.size() == 0) {
                    return;
                }
                // Loads more only when idle, the last adapter position is visible and the footer
                // is FOOTER_NORMAL; FOOTER_NO_MORE, set after a short page, stops further loads.
                if (listStatus == LIST_NORMAL && lastVisibleItem == baseListAdapter.getItemCount() - 1 && baseListAdapter.getFooterStatus() == BaseListAdapter.FOOTER_NORMAL) {
                    pagerIndex += 1;//页数自增
                    baseListAdapter.setFooterStatus(BaseListAdapter.FOOTER_LOADING);
                    listStatus = LIST_FOOTER_LOADING;
                    onFooterRefresh();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept for the idle check above, e.g. with getItemCount() 27 load-more fires only
                // once position 26 is visible.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                LogUtils.e("lastVisibleItem", lastVisibleItem + "");
            }
        });
    }

    //刷新
    protected void onHeaderRefresh() {
        getNetData();
    }

    //刷新完毕
    protected void onHeaderRefreshFinish() {
        swipeRefreshLayout.setRefreshing(false);
    }

    //加载更多
    protected void onFooterRefresh() {
        getNetData();
    }

    /**
     * Full URL of the list request.
     */
    protected abstract String getUrl();

    /**
     * Class the JSON reply is parsed into; it must extend JsonBase, because onResponse casts the
     * reply to JsonBase.
     */
    public abstract Class getElementClass();

    @Override
    protected void getNetData() {
        GetBuilder getBuilder = ApiClient.getInstance().get().url(getUrl());
        // A fresh map keeps keys of the previous request from carrying over; an addParam override
        // that skips super sends only its own keys.
        param = new HashMap<>();
        addParam();
        if (param != null && param.size() != 0) {
            for (String s : param.keySet()) {
                getBuilder.addParam(s, param.get(s));
            }
        }
        getBuilder.enqueue(new JsonCallBack<Object>(getElementClass()) {
            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onResponse(Call call, Object response) {
                JsonBase jsonBase = (JsonBase) response;
                // Success is compared as text with "true"; any other value shows Message and keeps
                // mData.
                if (jsonBase.Success.equals("true")) {
                    if (listStatus == LIST_HEADER_LOADING) {
                        // Old rows are dropped only once a refresh succeeds, so a failed refresh
                        // leaves the list as it was.
                        mData = new ArrayList<T>();
                        initFooterStatus();
                    }
                    List<T> dataList = dealNetData(jsonBase);
                    //如果不足一页，上拉加载关闭
                    if (dataList.size() < PAGE_SIZE) {
                        // e.g. a 12-row reply sets FOOTER_NO_MORE, while a full 25 takes the else
                        // branch.
                        setFooterStatus(BaseListAdapter.FOOTER_NO_MORE);
                    } else {
                        setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                    }
                    // Appended, so load-more extends the list; after a refresh the rows land in
                    // the fresh list.
                    mData.addAll(dataList);
                    upDataUI();
                } else {
                    Utils.showToast(getContext(), jsonBase.Message);
                    if (listStatus == LIST_FOOTER_LOADING) {
                        // The failed page is asked for again on the next scroll to the end.
                        pagerIndex--;
                        setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                    }
                }
                // Reset on both branches so the next pull or scroll can load again.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed refresh only stops the spinner and keeps mData.
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Returning the footer to FOOTER_NORMAL and the index to the failed page lets
                    // the next scroll to the end try that page again.
                    pagerIndex--;
                    setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                }
                listStatus = LIST_NORMAL;
            }
        });
    }

    @Override
    protected void upDataUI() {
        // getHeadView runs twice here and again on every upDataUI, so an override that inflates
        // builds a new view each time.
        if (getHeadView() != null) {
            baseListAdapter.setHeaderView(getHeadView());
        }
        listStatus = LIST_NORMAL;
        swipeRefreshLayout.setRefreshing(false);
        if (hasTitle) {
            // Group positions must be rebuilt from mData before the decoration is recreated with
            // them and before setData.
            preOperation();
            mRecyclerView.removeItemDecoration(floatingBarItemDecoration);
            floatingBarItemDecoration = new FloatingBarItemDecoration(this, mHeaderList, 1);
            mRecyclerView.addItemDecoration(floatingBarItemDecoration);
        }
        baseListAdapter.setData(mData);
    }

    //根据数据源刷新悬停列表
    private void preOperation() {
        // Types A, A, B, b, C give {0: A, 2: B, 4: C}, since equalsIgnoreCase puts B and b in one
        // group; empty mData leaves the map empty. getInitial must not return null, as its result
        // is the receiver of equalsIgnoreCase.
        mHeaderList.clear();
        int size = mData.size();
        if (size == 0) return;
        addHeaderToList(0, getInitial(0));
        for (int i = 1; i < size; i++) {
            String lastInitial = getInitial(i - 1);
            String initial = getInitial(i);
            if (!lastInitial.equalsIgnoreCase(initial)) {
                addHeaderToList(i, initial);
            }
        }
    }

    private void addHeaderToList(int key, String header) {
        mHeaderList.put(key, header);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The default yields no rows, which the size check reads as the last page; subclasses override
     * it to unpack their reply type.
     */
    protected List<T> dealNetData(JsonBase jsonObject) {
        return new ArrayList<T>();
    }

    /**
     * The default gives every row the same label, so all rows form one group.
     */
    public String getInitial(int position) {
        return "";
    }

    protected void initFooterStatus() {
        baseListAdapter.initFooterStatus();
    }

    protected void setFooterStatus(int status) {
        baseListAdapter.setFooterStatus(status);
    }

    /**
     * Default paging parameters, e.g. the third page sends PageIndex "3" and PageSize "25".
     */
    public void addParam() {
        param.put("PageIndex", pagerIndex + "");
        param.put("PageSize", PAGE_SIZE + "");
    }


    /**
     * Null means no header view is set.
     */
    protected View getHeadView() {
        return null;
    }

}
