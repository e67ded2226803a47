/*
 * Shows application amounts fetched from the server as an expandable, grouped list, with
 * pull-to-refresh and an empty-state text. initUI wires the title buttons, the swipe layout and
 * the recycler, then shows the loading overlay and starts the first request through getNetData.
 * getNetData sends a GET filtered by getStatusId, turns each response group into one expanded
 * group entity, and hands the result to the adapter. The listStatus field stops pulls from
 * starting a second request while one is in flight. Tapping a row opens TaskLimitsDetailActivity
 * with request code 1, and a RESULT_OK return reloads the list.
 */
package com.sytevio.siemens_sfll_app.ui.limits;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.ApplicationAmountsBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonApplicationAmountsSales;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.TitleViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.RecyclerExpandBaseAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderItemDecoration;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderRecyclerView;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SalesLimitsListActivity extends BaseActivity {

    protected ImageView btnBack;
    protected ImageView btnSkip;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Values for listStatus: LIST_NORMAL means no request is running, and LIST_HEADER_LOADING
     * means one is in flight.
     */
    public static final int LIST_NORMAL = 0;
    public static final int LIST_HEADER_LOADING = 1;

    /**
     * Starts as loading because initUI fires the first request itself, so a pull made before that
     * request ends does not send a second one.
     */
    public int listStatus = LIST_HEADER_LOADING;
    protected RecyclerExpandBaseAdapter<String, ApplicationAmountsBean> listAdapter;

    /**
     * Null until the first successful response. dealAfterNet treats null the same as an empty
     * list. onFailure leaves it as it was, so the previous result decides whether the empty text
     * shows.
     */
    List<ExpandGroupItemEntity<String, ApplicationAmountsBean>> dataList;
    TextView noData;
    protected RelativeLayout loading;
        private LinearLayoutManager mLayoutManager;
    private PinnedHeaderRecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        initTitle();
        noData= (TextView) findViewById(R.id.txt_no_data);

        loading = (RelativeLayout) findViewById(R.id.loading_layout);

        initSwipeRefresh();

        initRecyclerView();

        // The overlay is hidden in both onResponse and onFailure, so it stays up only for the
        // length of one request.
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }

    protected void initTitle(){

        btnSkip = (ImageView) this.findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a request code, so returning from the history screen never
                // triggers a reload.
                Intent intent = new Intent(getContext(), SalesLimitsHistoryActivity.class);
                startActivity(intent);
            }
        });

        btnBack = (ImageView) this.findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initSwipeRefresh(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);

        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull made while a request is running does nothing here. The swipe
                        // indicator keeps spinning until that request's callback calls
                        // setRefreshing(false).
                        if (listStatus == LIST_NORMAL) {
                            listStatus = LIST_HEADER_LOADING;
                            onHeaderRefresh();
                        }
                    }
                });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Sets how far the user must pull before onRefresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    private void initRecyclerView() {
        mRecyclerView = (PinnedHeaderRecyclerView) findViewById(R.id.recycler_order_list);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        listAdapter = new RecyclerExpandBaseAdapter<>();
        // Supplies view holders for the two row kinds: group titles use item_base_title, and the
        // application rows use item_sales_limits_content.
        listAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
                return new TitleViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.item_base_title, parent, false));
            }

            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                SalesLimitsContentViewHolder contentViewHolder = new SalesLimitsContentViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.item_sales_limits_content, null));
                // The callback also receives the group and child, but only the bean is used to
                // open the detail screen.
                contentViewHolder.setOnItemClickedListener(new SalesLimitsContentViewHolder.OnItemListener() {
                    @Override
                    public void OnItemClicked(ApplicationAmountsBean bean, int group, int child) {
                        itemClicked(bean);
                    }

                });
                return contentViewHolder;
            }
        });

        mRecyclerView.setAdapter(listAdapter);
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
    }

    /**
     * Passes the bean's id and company name as extras. Request code 1 matches the case in
     * onActivityResult that reloads the list.
     */
    protected void itemClicked(ApplicationAmountsBean bean) {

        Intent intent = new Intent(getContext(), TaskLimitsDetailActivity.class);
        intent.putExtra("ApplicationAmountId", bean.ApplicationAmountsId);
        intent.putExtra("CompanyName", bean.CompanyName);
        startActivityForResult(intent, 1);
    }

    // 下拉刷新
    protected void onHeaderRefresh() {
        // No loading overlay is shown here, because the swipe indicator already marks the reload.
        getNetData();
    }

    public String getUrl() {
        // The relative endpoint is resolved to a full address by ApiConfig.getUrl.
        return ApiConfig.getUrl("ApplicationAmount/GetApplicationAmountsByDate");
    }

    @Override
    protected void getNetData () {
        // The empty text is hidden before every request and shown again only by dealAfterNet, once
        // the result turns out empty.
        noData.setVisibility(View.GONE);
        GetBuilder builder = ApiClient.getInstance()
                .get()
                .url(getUrl());
        // Sends the comma-separated status ids from getStatusId, "1,2" in this class.
        builder.addParam("StrStatusIds", getStatusId());

        builder.enqueue(new JsonCallBack<JsonApplicationAmountsSales>(JsonApplicationAmountsSales.class) {
            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }

            @Override
            public void onResponse(Call call, JsonApplicationAmountsSales response) {

                // Success arrives as the string "true". On any other value the message is toasted,
                // and the adapter and dataList keep their previous contents.
                if (response.Success.equals("true")) {
                    // dataList is reset to empty first. If Data is null, the adapter is emptied
                    // and dealAfterNet then shows the empty text.
                    dataList = new ArrayList<>();
                    if(response.Data != null){
                        dataList = obtainDataList(response);
                    }
                    listAdapter.setData(dataList);
                } else {
                    Utils.showToast(getContext(), response.Message);
                }

                // Reset after every response, successful or not, so the next pull is allowed.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);
                dealAfterNet();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
                // On failure the adapter and dataList are not touched, so any earlier rows stay
                // visible.
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                listStatus = LIST_NORMAL;
                dealAfterNet();
            }
        });
    }

    public void dealAfterNet(){
        // For example, a successful response whose Data is an empty list gives size 0 and shows
        // the text. A response that fails after rows were loaded leaves the text hidden.
        if(dataList == null || dataList.size() == 0){
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects response.Data to be non-null, which the caller checks first. Each server group
     * becomes one entity in the same order, marked expanded, with the group title as parent and
     * its beans as children. Two groups holding 3 and 0 beans give two entities, the second with
     * an empty child list.
     */
    public List<ExpandGroupItemEntity<String, ApplicationAmountsBean>> obtainDataList(JsonApplicationAmountsSales response){
        List<JsonApplicationAmountsSales.ApplicationAmountsGroup> list = response.Data;
        List<ExpandGroupItemEntity<String, ApplicationAmountsBean>> datalist = new ArrayList<>();

        for(int i = 0; i < list.size(); i++){
            JsonApplicationAmountsSales.ApplicationAmountsGroup group = list.get(i);
            ExpandGroupItemEntity<String, ApplicationAmountsBean> data = new ExpandGroupItemEntity<>();
            data.setExpand(true);
            data.setParent(group.getTitle());
            data.setChildList(group.ApplicationAmountsOutput);
            datalist.add(data);
        }
        return datalist;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads. A cancelled detail screen leaves the current list as
        // is.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Code 1 is the one itemClicked uses. TaskLimitsDetailActivity returns RESULT_OK
                // after a claim, reject or approve succeeds.
                case 1:
                    loading.setVisibility(View.VISIBLE);
                    getNetData();
                    break;
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sales_limits_list;
    }

    @Override
    protected void getIntentData() {

    }

    protected String getStatusId() {
        // Status "1" is the one TaskLimitsDetailActivity shows a claim button for, and 2 is the
        // status a claim submits. This list therefore covers applications that are either waiting
        // to be claimed or already claimed.
        return "1,2";
    }

    @Override
    public void onClick(View view) {

    }
}
