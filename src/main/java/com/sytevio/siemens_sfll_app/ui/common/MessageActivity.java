/*
 * Shows a paged list of messages fetched from Message/MobileGet. Pulling down reloads from the
 * first page, and scrolling to the end loads the next page. listStatus guards both triggers so
 * that only one request runs at a time: refresh and footer loading each set it, and every response
 * or failure sets it back to LIST_NORMAL. pagerIndex is moved before a request and stepped back
 * when a footer load fails. mData accumulates pages and is replaced only on a header refresh.
 * initUI wires up the title, the refresh layout and the list, then loads page 1.
 */
package com.sytevio.siemens_sfll_app.ui.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.MessageBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonMessageList;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.MessgaeViewHolder;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MessageActivity extends BaseActivity {


    protected ImageView btnBack;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected RecyclerView mRecyclerView;
    /**
     * Updated from the layout manager on every scroll, then read when the scroll state changes to
     * decide whether the end was reached.
     */
    protected int lastVisibleItem;

    protected LinearLayoutManager mLayoutManager;

    protected BaseListAdapter<MessageBean> baseListAdapter;

    /**
     * 1-based page number sent as PageIndex; e.g. after two footer loads it is 3.
     */
    protected int pagerIndex = 1;

    public static final int PAGE_SIZE = 25;

    public static final int LIST_NORMAL = 0;
    public static final int LIST_HEADER_LOADING = 1;
    public static final int LIST_FOOTER_LOADING = 2;
    /**
     * Records which kind of load is in flight; the response handlers read it to choose between
     * replacing and appending data.
     */
    public int listStatus = LIST_NORMAL;

    @Override
    protected int getLayout() {
        return R.layout.activity_message;
    }


    protected boolean hasMore = true;
    /**
     * All pages loaded so far, handed to the adapter after each successful response that carries
     * data.
     */
    protected List<MessageBean> mData = new ArrayList<>();
    protected Map<String, String> param = new HashMap<>();

    TextView noData;

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化TitleBar
     */
    protected void initTitle() {
        noData = findViewById(R.id.txt_no_data);
        btnBack = findViewById(R.id.back);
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
        //初始化下拉刷新
        initSwipeRefresh();
        //初始化RecyclerView
        initRecyclerView();

        getNetData();
    }


    /**
     * 初始化下拉刷新
     */
    private void initSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.base_list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A pull while another load is running is ignored; an accepted pull
                        // restarts paging at page 1.
                        if (listStatus == LIST_NORMAL) {
                            listStatus = LIST_HEADER_LOADING;
                            pagerIndex = 1;
                            onHeaderRefresh();
                        }
                    }
                });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The pull must travel 300 pixels before onRefresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    /**
     * 初始化ReyclerView
     */
    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.base_list_recyclerview);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        baseListAdapter = new BaseListAdapter<>();
        baseListAdapter.setHasFooterMore(hasMore);
        mRecyclerView.setAdapter(baseListAdapter);
        baseListAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getMyViewHold() {
                // Each row is a MessgaeViewHolder inflated from view_message_list with no parent.
                return new MessgaeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_message_list, null));
            }

        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No paging happens before the first page has data or while any load is running.
                if (mData == null || mData.size() == 0 || listStatus != LIST_NORMAL) {
                    return;
                }
                // Fires when the last adapter position (the footer) is visible and the footer is
                // idle. FOOTER_LOADING marks it as loading until the response resets it.
                if (lastVisibleItem == baseListAdapter.getItemCount() - 1 && baseListAdapter.getFooterStatus() == BaseListAdapter.FOOTER_NORMAL) {
                    pagerIndex++;
                    baseListAdapter.setFooterStatus(BaseListAdapter.FOOTER_LOADING);
                    listStatus = LIST_FOOTER_LOADING;
                    //加载更多数据
                    onFooterRefresh();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的item的位置
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                LogUtils.e("lastVisibleItem", "" + lastVisibleItem);
            }
        });


    }

    /**
     * Hook for subclasses; it fetches with whatever pagerIndex the caller has set, as
     * onFooterRefresh does too.
     */
    protected void onHeaderRefresh() {
        getNetData();
    }

    protected void onFooterRefresh() {
        getNetData();
    }

    @Override
    protected void getNetData() {

        // Hidden before each request and shown again only when a successful response leaves the
        // list empty.
        noData.setVisibility(View.GONE);

        GetBuilder getbuilder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Message/MobileGet"));
        //设置参数
        param = new HashMap<>();
        // The map is rebuilt on each call, so only the page index and page size are sent; e.g. the
        // third page sends PageIndex=3 and PageSize=25.
        param.put("PageIndex", "" + pagerIndex);
        param.put("PageSize", "" + PAGE_SIZE);
        if (param != null && param.size() != 0) {
            for (String s : param.keySet()) {
                getbuilder.addParam(s, param.get(s));
            }
        }
        getbuilder.enqueue(new JsonCallBack<JsonMessageList>(JsonMessageList.class) {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed refresh only stops the spinner; any other failure undoes the page
                // increment and returns the footer to normal.
                if (listStatus == LIST_HEADER_LOADING) {

                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // The failed page is asked for again on the next scroll to the end.
                    pagerIndex--;
                    setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                }
                listStatus = LIST_NORMAL;
            }

            @Override
            public void onResponse(Call call, final JsonMessageList bean) {

                // Success is compared as the string "true".
                if (bean.Success.equals("true")) {
                    if (listStatus == LIST_HEADER_LOADING) {
                        // Only a pull refresh discards earlier pages; footer loads and the first
                        // load append to mData.
                        mData = new ArrayList<>();
                    }
                    if (bean.Data != null) {
                        mData.addAll(bean.Data);
                        baseListAdapter.setData(mData);
                    }
                    if (mData.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utils.showToast(getContext(), bean.Message);
                    // Only a footer load steps the page back, so the same page is requested on the
                    // next scroll to the end.
                    if (listStatus == LIST_FOOTER_LOADING) {
                        pagerIndex--;
                    }
                }
                // Every response, whatever its outcome, returns to normal and clears both the
                // spinner and the footer.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
                setFooterStatus(BaseListAdapter.FOOTER_NORMAL);

            }

            @Override
            public void onProgress(long progress, long total, boolean done) {

            }
        });
    }

    protected void setFooterStatus(int footerStatus) {
        baseListAdapter.setFooterStatus(footerStatus);
    }

    @Override
    protected void upDataUI() {
        listStatus = LIST_NORMAL;
        swipeRefreshLayout.setRefreshing(false);
        baseListAdapter.setData(mData);
    }
}
