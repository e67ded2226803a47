/*
 * Shows team projects split into tabs by status and grouped by salesperson. Selecting a tab maps
 * its position to a status code through setDataStatus. getNetData sends that code as StatusId to
 * the CRM endpoint. The reply is turned into expanded groups by obtainDataList and handed to the
 * adapter, while the selected tab's label shows the project total. listStatus lets a
 * pull-to-refresh start only after the previous request has finished. Subclasses can replace
 * tabTitle, the starting dataStatus, the title bar and the position-to-status mapping.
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
import com.sytevio.siemens_sfll_app.bean.TeamProjectBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonTeamProjectList;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.TitleViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.RecyclerExpandBaseAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderItemDecoration;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderRecyclerView;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TeamProjectListActivity extends BaseActivity {

    /**
     * Status codes sent as StatusId. Tab order maps to them through setDataStatus, not by numeric
     * value: the fourth tab sends 2, the fifth sends 15.
     */
    public static final int DATA_SUBMITTED = 1;
    public static final int DATA_IN_APPROVAL = 10;
    public static final int DATA_APPROVED = 20;
    public static final int DATA_SIGNING_CONTRACT = 2;
    public static final int DATA_PAYMENT = 15;

    RelativeLayout loading;

    /**
     * Count label of the currently selected tab. It starts as the first tab's label, is repointed
     * on each selection, and receives ProjectTotal from each accepted reply.
     */
    TextView tabNum;

    private TabLayout mTabLayout;
    /**
     * One tab is built per entry. An entry's index is the position that setDataStatus turns into a
     * status code.
     */
    public int[] tabTitle = new int[]{R.string.submitted, R.string.in_approval, R.string.approved, R.string.signing_contract, R.string.reserve_payment,};
    int screenWidth, screenHeight;

    protected int dataStatus = DATA_SUBMITTED;

    public static final int LIST_NORMAL = 0;
    public static final int LIST_HEADER_LOADING = 1;

    /**
     * Starts as loading because initUI fires the first request itself. It switches to LIST_NORMAL
     * once any handled reply or failure arrives.
     */
    public int listStatus = LIST_HEADER_LOADING;

    protected ImageView btnBack;
    ImageView btnSkip;
    /**
     * Rebuilt on every request, so only the current StatusId is sent.
     */
    protected Map<String, String> param = new HashMap<>();

    private RecyclerExpandBaseAdapter<String, TeamProjectBean> listAdapter;

    /**
     * Groups currently shown. They are replaced with an empty list on a tab change so the previous
     * tab's rows disappear at once.
     */
    List<ExpandGroupItemEntity<String, TeamProjectBean>> dataList;


    private PinnedHeaderRecyclerView mRecyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_team_project_list;
    }


    /**
     * Back closes the screen, and the skip button opens SkipTeamProjectListActivity. That subclass
     * overrides this method to hide the skip button.
     */
    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSkip = (ImageView) findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), SkipTeamProjectListActivity.class);
                startActivity(i);
            }
        });

    }

    @Override
    protected void initUI() {
        initTitle();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);

        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.text_green));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Each tab is two fifths of the screen wide, so on a 1080 px screen each tab is 432 px.
        // With scrollable mode, about two and a half tabs show at a time.
        for (int i = 0; i < tabTitle.length; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.project_tab_item, null);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = screenWidth * 2 / 5;
            view.setLayoutParams(lp);
            ((TextView) view.findViewById(R.id.tab)).setText(StringUtil.getString(tabTitle[i]));
            // Only the first tab's count label is kept here, because the first tab added to a
            // TabLayout becomes the selected one.
            if (i == 0) {
                tabNum = (TextView) view.findViewById(R.id.num);
            }
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(view));
        }
        // The listener is added after the tabs, so the automatic selection of the first tab
        // triggers no request. The first load comes from the getNetData call below instead.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabNum = (TextView) tab.getCustomView().findViewById(R.id.num);
                // The status must change before getNetData runs, because the request reads
                // dataStatus and the callbacks compare against it.
                setDataStatus(tab.getPosition());
                loading.setVisibility(View.VISIBLE);
                dataList = new ArrayList<>();
                listAdapter.setData(dataList);
                getNetData();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The adapter and the refresh layout must exist before the first request, because the
        // callbacks use both.
        initSwipeRefresh();
        initRecyclerView();

        getNetData();

        loading.setVisibility(View.VISIBLE);

    }

    /**
     * Positions 0 to 4 map to the five status codes. Any other position leaves dataStatus
     * unchanged.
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
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull during an outstanding request is ignored. Its spinner is cleared when
                // that request's reply or failure arrives.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    onHeaderRefresh();
                }
            }
        });
        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // The pull distance is given in pixels before a refresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
    }


    private void initRecyclerView() {

        mRecyclerView = (PinnedHeaderRecyclerView) findViewById(R.id.recycler_order_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());

        listAdapter = new RecyclerExpandBaseAdapter<>();

        // The adapter builds title holders for the salesperson group headers and content holders
        // for the project rows.
        listAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_base_title, parent, false);
                return new TitleViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                TeamProjectContentViewHolder contentViewHolder = new TeamProjectContentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_team_project_content, null));
                contentViewHolder.setOnItemClickedListener(new TeamProjectContentViewHolder.OnItemListener() {
                    @Override
                    public void OnItemClicked(TeamProjectBean bean, int group, int child) {
                    }
                });
                return contentViewHolder;
            }
        });


        mRecyclerView.setAdapter(listAdapter);
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
    }

    protected void onHeaderRefresh() {
        getNetData();
    }

    @Override
    protected void getNetData() {
        // Sends a GET request to the mobile project list endpoint, filtered only by the current
        // status.
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("CRM/ViewCRMProjectsForMobile"));
        param = new HashMap<>();

        // The int becomes a string, so for example status 10 is sent as "10".
        param.put("StatusId", "" + dataStatus);
        if (param != null && param.size() != 0) {
            for (String key : param.keySet()) {
                builder.addParam(key, param.get(key));
            }
        }
        // A reply for a status that is no longer selected is dropped.
        final int status = dataStatus;
        builder.enqueue(new JsonCallBack<JsonTeamProjectList>(JsonTeamProjectList.class) {


            @Override
            public void onResponse(Call call, JsonTeamProjectList response) {
                // For example, a request sent for status 1 whose reply arrives after the user
                // switched to status 10 returns here. The new tab's own reply then updates the
                // list and hides the loader.
                if (status != dataStatus) {
                    return;
                }
                // Success arrives as a string and is compared with "true". Any other value shows
                // the server's message as a toast.
                if (response.Success.equals("true")) {
                    if (listStatus == LIST_HEADER_LOADING) {
                        dataList = new ArrayList<>();
                    }
                    tabNum.setText(response.Data.ProjectTotal);
                    // When SalesList is null, the adapter keeps whatever it was last given.
                    if (response.Data.SalesList != null) {
                        dataList = obtainDataList(response);

                        listAdapter.setData(dataList);
                    }

                } else {
                    Utils.showToast(getContext(), response.Message);
                }
                // These steps run on both success and server-reported failure, so the spinners
                // stop and the next pull-to-refresh is accepted.
                listStatus = LIST_NORMAL;

                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);
            }


            @Override
            public void onFailure(Call call, Exception e) {
                if (status != dataStatus) {
                    return;
                }
                // A network failure shows no message. It only stops the spinners and resets
                // listStatus so a new refresh can start.
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                listStatus = LIST_NORMAL;
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }


        });

    }

    /**
     * Builds one group per salesperson, in reply order. The group header is SalesName, and the
     * children are that salesperson's DataList. For example, two salespeople with 3 and 1 projects
     * give 2 groups holding 3 and 1 children. An empty SalesList gives an empty list. This method
     * is only called when SalesList is not null.
     */
    public List<ExpandGroupItemEntity<String, TeamProjectBean>> obtainDataList(JsonTeamProjectList response) {
        List<JsonTeamProjectList.TeamProjectGroup> myGroups = response.Data.SalesList;
        List<ExpandGroupItemEntity<String, TeamProjectBean>> dataList = new ArrayList<>();
        for (int j = 0; j < myGroups.size(); j++) {
            JsonTeamProjectList.TeamProjectGroup myGroup = myGroups.get(j);
            ExpandGroupItemEntity<String, TeamProjectBean> entity = new ExpandGroupItemEntity<>();
            // Groups start expanded, so every project row is visible without tapping a header.
            entity.setExpand(true);
            entity.setParent(myGroup.SalesName);
            entity.setChildList(myGroup.DataList);
            dataList.add(entity);
        }

        return dataList;
    }


    @Override
    public void onClick(View v) {

    }
}
