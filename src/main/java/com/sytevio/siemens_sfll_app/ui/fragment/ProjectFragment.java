/*
 * Shows the user's own projects as a tabbed, paged list with a pull-to-refresh header and a
 * load-more footer. The five tabs map to server status codes, and each tab switch, pull or scroll
 * to the end sets the page, state and status fields and then calls getNetData. getNetData sends a
 * GET request and fills mData through the shared adapter. Every request shares listStatus,
 * pagerIndex and dataStatus with the callbacks. A callback captures the status it was sent for, so
 * a reply for a tab that has since been left changes nothing. The root view is built on the first
 * onCreateView only and is returned again on later calls.
 */
package com.sytevio.siemens_sfll_app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.ProjectBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonProjectList;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.ProjectViewHolder;
import com.sytevio.siemens_sfll_app.ui.project.SkipProdectActivity;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ProjectFragment extends Fragment implements IBaseListAdapter, BaseListAdapter.OnItemClickListener<ProjectBean> {

    private View view;
    ImageView btnSkip;
    RelativeLayout loading;
    private TabLayout mTabLayout;
    TextView tabNum;

    /**
     * Read once from the display metrics so each custom tab can be sized to two fifths of the
     * screen.
     */
    int screenWidth;
    int screenHeight;

    /**
     * LIST_NORMAL means idle. The first load, a tab switch and pull-down set LIST_HEADER_LOADING and
     * reaching the list end sets LIST_FOOTER_LOADING; every response or failure for the current
     * tab sets it back to LIST_NORMAL.
     */
    public final static int LIST_NORMAL = 0;
    public final static int LIST_HEADER_LOADING = 1;
    public final static int LIST_FOOTER_LOADING = 2;
    public final static int PAGE_SIZE = 25; // 默认分页大小

    //待提交--1，审批中-10，已审批-20，已签约-2，储备回款-15
    public final static int DATA_SUBMITTED = 1;
    public final static int DATA_IN_APPROVAL = 10;
    public final static int DATA_APPROVED = 20;
    public final static int DATA_SIGNING_CONTRACT = 2;
    public final static int DATA_PAYMENT = 15;

    /**
     * 1-based page sent as PageIndex; the end-of-list scroll adds 1 before a request, and a failed
     * load-more takes 1 away again.
     */
    protected int pagerIndex = 1; // 当前页
    public final int[] tabTitle = new int[]{
            R.string.submitted,
            R.string.in_approval,
            R.string.approved,
            R.string.signing_contract,
            R.string.reserve_payment,
    };

    public int listStatus = ProjectFragment.LIST_NORMAL;
    protected boolean hasMore = true;
    protected RecyclerView mRecyclerView;
    protected BaseListAdapter<ProjectBean> baseListAdapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected LinearLayoutManager mLayoutManager;
    protected int lastVisibleItem;
    protected List<ProjectBean> mData = new ArrayList<>();

    /**
     * StatusId of the selected tab, starting with the first tab's code; callbacks compare their
     * captured copy against it.
     */
    protected int dataStatus = DATA_SUBMITTED;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds everything only once, since the inflated view is kept in a field and returned as
        // is on later calls.
        if (view == null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            view = inflater.inflate(R.layout.fragment_project, container, false);
            loading = view.findViewById(R.id.loading_layout);
            mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
            mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.text_green));

            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            for (int i = 0; i < tabTitle.length; i++) {
                View tabView = LayoutInflater.from(getContext()).inflate(R.layout.project_tab_item, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // With a 1080px wide screen each tab is 1080 * 2 / 5 = 432px, so not all five fit
                // and the scrollable mode lets the strip scroll.
                params.width = screenWidth * 2 / 5;
                tabView.setLayoutParams(params);
                ((TextView) tabView.findViewById(R.id.tab)).setText(StringUtil.getString(tabTitle[i]));
                if (i == 0) {
                    // Starts pointing at the first tab's count view, because the first load
                    // happens without a tab selection event.
                    tabNum = tabView.findViewById(R.id.num);
                }
                mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabView));
            }

            btnSkip = (ImageView) view.findViewById(R.id.btn_skip);
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SkipProdectActivity.class);
                    startActivity(intent);
                }
            });


            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Moves tabNum to the new tab's count view, so the next reply's DataTotalCount
                    // lands on that tab.
                    tabNum = tab.getCustomView().findViewById(R.id.num);
                    switch (tab.getPosition()) {
                        case 0:
                            dataStatus = DATA_SUBMITTED;
                            break;
                        case 1:
                            dataStatus = DATA_IN_APPROVAL;
                            break;
                        case 2:
                            dataStatus = DATA_APPROVED;
                            break;
                        case 3:
                            dataStatus = DATA_SIGNING_CONTRACT;
                            break;
                        case 4:
                            dataStatus = DATA_PAYMENT;
                            break;
                    }
                    loading.setVisibility(View.VISIBLE);
                    // Clears the list right away so rows from the previous tab are not shown while
                    // the new status loads.
                    mData = new ArrayList<>();
                    baseListAdapter.setData(mData);
                    listStatus = LIST_HEADER_LOADING;
                    // A new tab always starts at page 1, whatever page the previous tab had
                    // reached; any reply still pending for the old tab is dropped by the status
                    // check in getNetData.
                    pagerIndex = 1;
                    initFooterStatus();
                    getNetData();

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            TextView tvTitle = view.findViewById(R.id.title);
            tvTitle.setText(R.string.my_project);
            // Swipe and list setup must come before the first getNetData, since its callbacks use
            // swipeRefreshLayout and baseListAdapter.
            initSwipeRefresh();
            initRecyclerView();
            listStatus = LIST_HEADER_LOADING;
            getNetData();
            loading.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while another load is running is ignored, so one request at a time
                // changes the page and the list.
                if (listStatus != LIST_NORMAL) {
                    return; // 如果正处于加载状态中, 则不去加载数据
                }
                listStatus = LIST_HEADER_LOADING;
                pagerIndex = 1; // 设置页数为最初始的起始页
                initFooterStatus();
                onHeaderRefresh();
            }
        });
//       以下为刷新的样式颜色,可以自己设置.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

//      以下为距离顶部拉多少距离刷新
        swipeRefreshLayout.setDistanceToTriggerSync(300);

    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.base_list_recyclerview);
        // The layout manager is kept in a field because onScrolled asks it for the last visible
        // position.
        mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(getContext()));
        baseListAdapter = new BaseListAdapter<>();
        // hasMore is true here, so the adapter is set up with its footer row.
        baseListAdapter.setHasFooterMore(hasMore);
        mRecyclerView.setAdapter(baseListAdapter);
        //获取点击事件
        baseListAdapter.setOnItemClickListener(this);
        baseListAdapter.addIBaseListAdapter(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mData == null || mData.size() == 0) {
                    return; // 无数据时不加载更多
                }
                if (listStatus != LIST_NORMAL) {
                    return; // 如果正在加载数据或正在刷新时, 禁止操作.
                }
                // Loads the next page only once scrolling stops on the adapter's last position and
                // the footer is at FOOTER_NORMAL. The footer is set to FOOTER_LOADING first, so
                // further scroll events do not start another page.
                if (lastVisibleItem == baseListAdapter.getItemCount() - 1 && baseListAdapter.getFooterStatus() == BaseListAdapter.FOOTER_NORMAL) {
                    pagerIndex++; // 底部时候则页数累加
                    baseListAdapter.setFooterStatus(BaseListAdapter.FOOTER_LOADING); // 设置底部正在进行加载的状态
                    listStatus = LIST_FOOTER_LOADING;
                    // 往下开始加载数据
                    onFooterRefresh();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so that onScrollStateChanged can compare it with the
                // adapter's last position.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                LogUtils.e("lastVisibleItem", "" + lastVisibleItem);

            }
        });
    }

    // 下拉刷新时候执行的url和加载列表的方法
    protected void onHeaderRefresh() {
        getNetData();
    }

    // 底部刷新时候执行的url和加载列表的方法
    protected void onFooterRefresh() {
        getNetData();
    }

    /**
     * Sends one page request for the current tab and page. For example, the second page of the
     * third tab sends PageIndex=2, PageShowCount=25, StatusId=20.
     */
    protected void getNetData() {
        String strUrl = ApiConfig.getUrl("CRM/SelfProjectForMobile");
        GetBuilder builder = ApiClient.getInstance().get().url(strUrl);
        // The map is made again on each call, so parameters from an earlier request are not
        // carried over.
        param = new HashMap<>();
//        加入参数
        param.put("PageIndex", "" + pagerIndex);
        param.put("PageShowCount", PAGE_SIZE + "");
        param.put("StatusId", dataStatus + "");
        // A reply for a tab that is no longer selected is dropped.
        final int status = dataStatus;

        if (param != null && param.size() != 0) {
            for (String key : param.keySet()) {
                // Copies each key and value onto the request builder.
                builder.addParam(key, param.get(key));
            }
        }
        builder.enqueue(new JsonCallBack<JsonProjectList>(JsonProjectList.class) {
            @Override
            public void onResponse(Call call, JsonProjectList response) {
                if (status != dataStatus) return;

                if (response.Success.equals("true")) {

                    // A header load (first load, tab switch or pull) replaces the list, while a
                    // footer load appends to it.
                    if (listStatus == LIST_HEADER_LOADING) mData = new ArrayList<>();
                    tabNum.setText(response.DataTotalCount);
                    List<ProjectBean> list = dealNetData(response);

                    // A page shorter than PAGE_SIZE is taken as the last one; for example, 12 rows
                    // set FOOTER_NO_MORE, while 25 rows set FOOTER_NORMAL.
                    if (list.size() < PAGE_SIZE) {
                        setFooterStatus(BaseListAdapter.FOOTER_NO_MORE);

                    } else {
                        setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                    }
                    mData.addAll(list);

                    // The same mData list is passed to the adapter again after rows are added.
                    baseListAdapter.setData(mData);
                } else {
                    Utils.showToast(ProjectFragment.this.getContext(), response.Message);
                    // A rejected load-more goes back to the earlier page, so the next scroll asks
                    // for the same page again.
                    if (listStatus == LIST_FOOTER_LOADING) pagerIndex--;
                }
                // Each response for the current tab, whether successful or not, returns to idle and
                // hides both spinners, so a later pull or scroll can start.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);
                setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (status != dataStatus) return;
                // On failure mData is unchanged, and only the indicator for that kind of request
                // is reset. A failed load-more steps the page back so the next one asks for it again.
                loading.setVisibility(View.GONE);
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                    pagerIndex--;
                }
                listStatus = LIST_NORMAL;
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });

    }

    protected Map<String, String> param = new HashMap<>();

    // 处理从网络上获取到的数据为ProjectBean类型的方法
    protected List<ProjectBean> dealNetData(JsonProjectList list) {

        List<ProjectBean> itemEntities = new ArrayList<>();
        if (list.Data.List == null) {
            return itemEntities;
        }

        itemEntities.addAll(list.Data.List);
        return itemEntities;
    }

    // 更新UI的方法
    protected void upDataUI() {
        // Returns to idle, stops the pull spinner and passes mData to the adapter.
        listStatus = LIST_NORMAL;
        swipeRefreshLayout.setRefreshing(false);
        baseListAdapter.setData(mData);
    }

    /**
     * Called before each header load so the footer starts from the adapter's initial state for the
     * new first page.
     */
    protected void initFooterStatus() {
        baseListAdapter.initFooterStatus();
    }

    protected void setFooterStatus(int status) {
        baseListAdapter.setFooterStatus(status);
    }

    @Override
    public RecyclerView.ViewHolder getMyViewHold() {
        return new ProjectViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.item_project_list, null));
    }

    @Override
    public void OnItemClick(int position, ProjectBean item) {

    }
}
