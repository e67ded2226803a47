/*
 * Lists inquiries grouped under creation-time headers, fetched with a status filter and the user's
 * role, and opens a detail screen when a row is tapped. initUI wires up the title, pull-to-refresh
 * and the recycler, then starts the first fetch. The refresh listener and the fetch callbacks
 * share listStatus, so a pull starts a new fetch only after the previous one has finished. The
 * URL, status id, parameters, row click, view-holder setup and post-fetch step are overridable
 * methods, and SalesInquiryListActivity overrides some of them.
 */
package com.sytevio.siemens_sfll_app.ui.inquiry;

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
import com.sytevio.siemens_sfll_app.bean.InquiryBean;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonInquiryLIst;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.InquiryContentViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.TitleViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.RecyclerExpandBaseAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderItemDecoration;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderRecyclerView;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class InquiryListActivity extends BaseActivity {

    protected ImageView btnBack;
    protected SwipeRefreshLayout swipeRefreshLayout;
    TextView noData;
    private RelativeLayout loading;
    public static final int LIST_NORMAL = 0;
    public static final int LIST_HEADER_LOADING = 1;
    public static final int LIST_FOOTER_LOADING = 2;

    /**
     * Starts at LIST_HEADER_LOADING because initUI begins a fetch at once. onResponse and
     * onFailure both reset it to LIST_NORMAL.
     */
    public int listStatus = LIST_HEADER_LOADING;

    ImageView btnSkip;
    ImageView btnAdd;

    /**
     * Rebuilt on every successful response, with one entry per creation-time group.
     */
    List<ExpandGroupItemEntity<String, InquiryBean>> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void getIntentData() {

    }

    @Override
    public void onClick(View view) {

    }


    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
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
        noData = (TextView) findViewById(R.id.txt_no_data);
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        initSwipeRefresh();
        initRecyclerView();

        // The overlay is shown only for this first load; later pull refreshes rely on the swipe
        // spinner instead.
        loading.setVisibility(View.VISIBLE);
        getNetData();
    }

    /**
     * Called once for each content view holder as it is created, before its click listener is set.
     * It is empty here so subclasses can configure rows.
     */
    protected void setViewHolder(InquiryContentViewHolder viewHolder){

    }


    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running fetch starts nothing new, and that fetch's callback
                // still stops the spinner.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    onHeaderRefresh();

                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The pull distance, in pixels, needed to trigger a refresh.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    private PinnedHeaderRecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;
    protected RecyclerExpandBaseAdapter<String, InquiryBean> listAdapter;


    private void initRecyclerView() {

        mRecyclerView = (PinnedHeaderRecyclerView) findViewById(R.id.recycler_order_list);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager); //这里用线性显示 类似于listview
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        listAdapter = new RecyclerExpandBaseAdapter<>();
        // The adapter calls this for a title holder for each group header and a content holder for
        // each inquiry row.
        listAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup viewGroup) {
                RecyclerView.ViewHolder holder = null;
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_base_title, viewGroup, false);
                holder = new TitleViewHolder(view);
                return holder;
            }

            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup viewGroup) {
                RecyclerView.ViewHolder holder = null;
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_inquiry_content, viewGroup, false);
                holder = new InquiryContentViewHolder(view);
                InquiryContentViewHolder inquiryContentViewHolder = (InquiryContentViewHolder) holder;
                setViewHolder(inquiryContentViewHolder);
                // Row taps go to itemClicked, so a subclass changes the target screen by
                // overriding that method. The delete callback does nothing.
                inquiryContentViewHolder.setOnDeleteClickedListener(new InquiryContentViewHolder.OnItemListener() {
                    @Override
                    public void OnItemClicked(InquiryBean bean, int parentPosition, int childPosition) {
                        itemClicked(bean);
                    }

                    @Override
                    public void OnDeleteClicked(InquiryBean bean, int parentPosition, int childPosition) {

                    }
                });
                return holder;
            }
        });
        mRecyclerView.setAdapter(listAdapter);
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
    }

    protected void itemClicked(InquiryBean bean){
        Intent intent = new Intent(getContext(), InquiryDetailActivity.class);
        // InquiryDetailActivity reads the id back from this same extra key.
        intent.putExtra("InquiryId", bean.ID);
        startActivity(intent);
    }

    protected void onHeaderRefresh() {
        getNetData();
    }

    protected Map<String, String> param = new HashMap<>();


    public void addParam(){
        // Called on a map that getNetData has just created, so entries never pile up between
        // fetches. If RoleType matches neither constant, only StatusId is sent.
        param.put("StatusId", "" + getStatusId());
        // RoleType 3: vendor sales, 2: sales
        if(LoginManager.getUser().RoleType == LoginManager.VANDOR_LOGIN){
            param.put("RoleName", "VendorSales");
        }else if(LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN){
            param.put("RoleName", "Sales");
        }
    }

    public String getStatusId(){
        // Sent as the StatusId parameter; SalesInquiryListActivity returns "2" instead.
        return "3";
    }

    public String getUrl(){
        return ApiConfig.getUrl("Inquiry/GetInquiryGroupByCreateTime");
    }

    @Override
    protected void getNetData() {
        // Hidden at the start so an earlier empty result does not linger. It is shown again only
        // if the new result is empty.
        noData.setVisibility(View.GONE);
        GetBuilder builder = ApiClient.getInstance().get().url(getUrl());
        param = new HashMap<>();
        addParam();
        if (param != null && param.size() != 0) {
            for (String key : param.keySet()) {
                builder.addParam(key, param.get(key));
            }
        }


        builder.enqueue(new JsonCallBack<JsonInquiryLIst>(JsonInquiryLIst.class) {
            @Override
            public void onResponse(Call call, JsonInquiryLIst response) {
                if (response.Success.equals("true")) {
                    // A null Data gives an empty list, which shows the no-data text and clears the
                    // adapter.
                    dataList = new ArrayList<>();
                    if (response.Data != null) {
                        dataList = obtainDataList(response);
                    }
                    if (dataList.size() == 0)
                        noData.setVisibility(View.VISIBLE);

                    listAdapter.setData(dataList);
                } else {
                    // On a non-success answer, the adapter keeps its old rows.
                    Utils.showToast(getContext(), response.Message);
                }
                // Reset in both branches, which lets pull-to-refresh start fetches again.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);
                // Runs after every received response, but not after a failed request.
                dealAfterNet();

            }

            @Override
            public void onFailure(Call call, Exception e) {
                // The spinner is stopped only when the fetch began as a header load. The status is
                // reset either way so later pulls work.
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                listStatus = LIST_NORMAL;
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });

    }

    public void dealAfterNet(){

    }

    /**
     * Keeps the server's order, and each group becomes one expanded header with its inquiries as
     * children. For example, two groups of 3 and 1 inquiries give two entries and 4 child rows.
     * data.Data must not be null; getNetData calls this only after checking that.
     */
    public List<ExpandGroupItemEntity<String, InquiryBean>> obtainDataList(JsonInquiryLIst data) {
        List<JsonInquiryLIst.JsonInquiryGroup> inquiryLst = data.Data;

        List<ExpandGroupItemEntity<String, InquiryBean>> result = new ArrayList<>();
        for (int i = 0; i < inquiryLst.size(); i++) {
            JsonInquiryLIst.JsonInquiryGroup group = inquiryLst.get(i);
            ExpandGroupItemEntity<String, InquiryBean> groupItem = new ExpandGroupItemEntity<>();
            groupItem.setExpand(true);
            groupItem.setParent(group.CreateTime);
            groupItem.setChildList(group.List);
            result.add(groupItem);
        }

        return result;
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_inquiry;
    }
}
