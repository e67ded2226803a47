/*
 * Shows the user's projects as a paged list split into status tabs. setDataStatus maps each tab to
 * a server status code, and getNetData fetches one page of PAGE_SIZE rows for the current
 * dataStatus and pagerIndex from CRM/SelfProjectForMobile. listStatus is the shared guard. A
 * pull-to-refresh, a tab change or the first load sets it to LIST_HEADER_LOADING and replaces
 * mData. Scrolling to the last row sets LIST_FOOTER_LOADING and appends the next page. A reply
 * that matches the selected status returns it to LIST_NORMAL so another load may start. A subclass
 * can replace tabTitle and setDataStatus to reuse the same flow.
 */
package com.sytevio.siemens_sfll_app.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.ProjectViewHolder;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ProjectListActivity extends BaseActivity implements IBaseListAdapter, BaseListAdapter.OnItemClickListener<ProjectBean> {
    /**
     * Server StatusId values, one per tab. They are not in tab order, so setDataStatus maps tab
     * positions to them.
     */
    public static final int DATA_SUBMITTED = 1;
    public static final int DATA_IN_APPROVAL = 10;
    public static final int DATA_APPROVED = 20;
    public static final int DATA_SIGNING_CONTRACT = 2;
    public static final int DATA_PAYMENT = 15;

    /**
     * Values of listStatus: idle, a first-page load running, or a next-page load running.
     */
    public static final int LIST_NORMAL = 0;
    public static final int LIST_HEADER_LOADING = 1;
    public static final int LIST_FOOTER_LOADING = 2;
    /**
     * Rows asked for per page. The reply handler compares each page's size against this.
     */
    public static final int PAGE_SIZE = 25;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Count label of the selected tab. onResponse writes the server's total count into it.
     */
    TextView tabNum;
    protected ImageView btnBack;
    ImageView btnSkip;
    /**
     * 1-based page number. It is reset to 1 for a refresh or tab change, raised before a footer
     * load, and lowered again if that load fails.
     */
    protected int pagerIndex = 1;
    protected LinearLayoutManager mLayoutManager;
    protected BaseListAdapter<ProjectBean> baseListAdapter;
    /**
     * Last visible adapter position. It is updated on every scroll and read when scrolling stops.
     */
    protected int lastVisibleItem;
    /**
     * initUI builds one tab per entry, and each tab position must match a case in setDataStatus.
     */
    public int[] tabTitle = {R.string.submitted, R.string.in_approval, R.string.approved, R.string.signing_contract, R.string.reserve_payment};
    public int listStatus = LIST_NORMAL;
    protected boolean hasMore = true;
    protected List<ProjectBean> mData = new ArrayList<>();
    /**
     * StatusId of the selected tab. getNetData sends it, and its callbacks compare against it to
     * drop replies for a tab that is no longer selected.
     */
    protected int dataStatus = DATA_SUBMITTED;
    protected Map<String, String> param = new HashMap<>();
    RelativeLayout loading;
    int screenWidth, screenHeight;
    private TabLayout mTabLayout;

    @Override
    protected int getLayout() {
        return R.layout.activity_project_list;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSkip = (ImageView) findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SkipProdectActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.text_green));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < tabTitle.length; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.project_tab_item, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each tab takes two fifths of the screen width, e.g. 432 px on a 1080 px screen.
            // About two and a half tabs fit, and the rest scroll.
            params.width = (screenWidth * 2) / 5;
            view.setLayoutParams(params);
            ((TextView) view.findViewById(R.id.tab)).setText(StringUtil.getString(tabTitle[i]));
            // Before any selection, the count label belongs to the first tab, which is the one
            // loaded at start.
            if (i == 0) {
                tabNum = (TextView) view.findViewById(R.id.num);
            }
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(view));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab points tabNum at that tab's label, empties the shown list and
                // restarts from page 1 with the new status.
                tabNum = (TextView) tab.getCustomView().findViewById(R.id.num);
                setDataStatus(tab.getPosition());
                loading.setVisibility(View.VISIBLE);
                mData = new ArrayList<>();
                baseListAdapter.setData(mData);
                pagerIndex = 1;
                initFooterStatus();
                // A pull while the new status loads is ignored, as during a refresh.
                listStatus = LIST_HEADER_LOADING;
                getNetData();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        initSwipeRefresh();
        initRecyclerView();
        // The first load counts as a refresh, so a pull during it is ignored.
        listStatus = LIST_HEADER_LOADING;
        getNetData();
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Maps tab positions 0 to 4 to their StatusId. Any other position leaves dataStatus unchanged.
     */
    protected void setDataStatus(int position) {
        switch (position) {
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

    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.base_list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while any load runs, so a refresh cannot overlap a footer
                // load, a tab change or the first load.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    pagerIndex = 1;
                    initFooterStatus();
                    onHeaderRefresh();
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.base_list_recyclerview);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        baseListAdapter = new BaseListAdapter<>();
        baseListAdapter.setHasFooterMore(hasMore);
        mRecyclerView.setAdapter(baseListAdapter);
        baseListAdapter.setOnItemClickListener(this);
        // Registers this activity as the adapter's IBaseListAdapter, so rows are built through
        // getMyViewHold.
        baseListAdapter.addIBaseListAdapter(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing loads on an empty list or while another load is running.
                if (mData != null && mData.size() != 0 && listStatus == LIST_NORMAL) {
                    // load the next page once the footer is reached
                    if (lastVisibleItem == baseListAdapter.getItemCount() - 1
                            && baseListAdapter.getFooterStatus() == BaseListAdapter.FOOTER_NORMAL) {
                        // The page number is raised first so getNetData asks for it. onFailure and
                        // a refused reply lower it again.
                        pagerIndex++;
                        baseListAdapter.setFooterStatus(BaseListAdapter.FOOTER_LOADING);
                        listStatus = LIST_FOOTER_LOADING;
                        onFooterRefresh();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stored here because onScrollStateChanged gets no position of its own.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                LogUtils.e("lastVisibleItem", "" + lastVisibleItem);
            }
        });

    }

    /**
     * Both paths send the same request. They differ only in the listStatus and pagerIndex that
     * their callers set.
     */
    protected void onHeaderRefresh() {
        getNetData();
    }

    protected void onFooterRefresh() {
        getNetData();
    }

    @Override
    protected void getNetData() {
        // The query carries PageIndex, PageShowCount and StatusId. For example, the third page of
        // the in-approval tab sends 3, 25 and 10.
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("CRM/SelfProjectForMobile"));
        param = new HashMap<>();
        param.put("PageIndex", "" + pagerIndex);
        param.put("PageShowCount", "" + PAGE_SIZE);
        param.put("StatusId", "" + dataStatus);
        if (param != null && param.size() != 0) {
            for (String key : param.keySet()) {
                builder.addParam(key, param.get(key));
            }
        }

        // A reply for a status that is no longer selected is dropped.
        final int status = dataStatus;
        builder.enqueue(new JsonCallBack<JsonProjectList>(JsonProjectList.class) {
            @Override
            public void onFailure(Call call, Exception e) {
                if (status != dataStatus) {
                    return;
                }
                loading.setVisibility(View.GONE);
                // A failed refresh only needs the spinner stopped. A failed footer load steps
                // back to its page and returns the footer to idle so scrolling can retry it.
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    pagerIndex--;
                    setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                }
                listStatus = LIST_NORMAL;
            }

            @Override
            public void onResponse(Call call, JsonProjectList list) {
                if (status != dataStatus) {
                    return;
                }
                // A successful refresh replaces mData before adding the page. A footer load
                // appends the page to the rows already shown.
                if (list.Success.equals("true")) {
                    if (listStatus == LIST_HEADER_LOADING) {
                        mData = new ArrayList<>();
                    }
                    tabNum.setText(list.DataTotalCount);
                    List<ProjectBean> project = dealNetData(list);
                    // The page size picks the footer state: 12 rows against PAGE_SIZE 25 chooses
                    // FOOTER_NO_MORE, and a full 25 chooses FOOTER_NORMAL.
                    if (project.size() < PAGE_SIZE) {
                        setFooterStatus(BaseListAdapter.FOOTER_NO_MORE);
                    } else {
                        setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                    }
                    mData.addAll(project);
                    baseListAdapter.setData(mData);
                } else {
                    // A refused footer load steps back one page, so the next scroll to the end
                    // asks for the same page again.
                    if (listStatus == LIST_FOOTER_LOADING) {
                        pagerIndex--;
                    }
                    Utils.showToast(getContext(), list.Message);
                }
                // Whether the reply succeeded or was refused, the list returns to idle and both
                // spinners stop, which frees the guards in onRefresh and the scroll listener.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);
                setFooterStatus(BaseListAdapter.FOOTER_NORMAL);

            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });

    }

    /**
     * Copies the page's rows into a new list. The list is empty when the server sends no List, so
     * the caller can size it and append it without a null check.
     */
    protected List<ProjectBean> dealNetData(JsonProjectList list) {
        List<ProjectBean> projects = new ArrayList<>();
        if (list.Data.List != null) {
            projects.addAll(list.Data.List);
        }
        return projects;
    }

    @Override
    protected void upDataUI() {
        listStatus = LIST_NORMAL;
        swipeRefreshLayout.setRefreshing(false);
        baseListAdapter.setData(mData);
    }

    /**
     * Resets the adapter's footer before a refresh or tab change starts again from page 1.
     */
    protected void initFooterStatus() {
        baseListAdapter.initFooterStatus();
    }

    protected void setFooterStatus(int status) {
        baseListAdapter.setFooterStatus(status);
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void OnItemClick(int pos, ProjectBean projectBean) {

    }

    @Override
    public RecyclerView.ViewHolder getMyViewHold() {
        return new ProjectViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_project_list, null));
    }

}
