/*
 * Shows the team's calculator history as a grouped list with pinned group headers, loaded from a
 * JSON endpoint and refreshed by pulling down. initUI wires the title bar, the swipe refresh and
 * the recycler view, shows the loading overlay and calls getNetData. On a successful reply,
 * obtainDataList turns the data into one expanded group per server group and hands it to the
 * adapter. listStatus blocks a pull-down while a load is running, and each reply or failure resets
 * it, hides the loading views and calls dealAfterNet. Subclasses override getUrl, itemClicked,
 * onHeaderRefresh and dealAfterNet to change the endpoint, the opened page and what happens around
 * a load.
 */
package com.sytevio.siemens_sfll_app.ui.calculator;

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
import com.sytevio.siemens_sfll_app.bean.CalculatorItemBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCalculatorHistoryList;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.detail.WebViewActivity;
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
import java.util.List;

import okhttp3.Call;

public class TeamCalculatorListActivity extends BaseActivity {
    protected ImageView btnBack;
    TextView title;
    protected RelativeLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getIntentData() {

    }

    /**
     * The back arrow simply finishes the activity, and the heading is always the team history
     * string, whichever list a subclass loads.
     */
    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText(R.string.team_calculator_history);

    }


    @Override
    protected int getLayout() {
        return R.layout.activity_calculator_list;
    }

    @Override
    protected void initUI() {
        // The views are found before getNetData runs, because the request callbacks use
        // swipeRefreshLayout, loading and listAdapter.
        initTitle();
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        initSwipeRefresh();
        initRecyclerView();

        loading.setVisibility(View.VISIBLE);
        getNetData();

    }

    protected SwipeRefreshLayout swipeRefreshLayout;

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull made during any running load, the first one included, is ignored, so at
                // most one request is started this way; the flag only returns to LIST_NORMAL
                // inside a request callback.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    onHeaderRefresh();
                }

            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    public static final int LIST_NORMAL = 0;    //初始状态
    public static final int LIST_HEADER_LOADING = 1;    //下拉刷新而正在加载数据
    /**
     * Starts as loading because initUI fetches at once, so the refresh listener rejects pulls
     * until that first request ends.
     */
    public int listStatus = LIST_HEADER_LOADING;


    private LinearLayoutManager mLayoutManager;
    private PinnedHeaderRecyclerView mRecyclerView;
    /**
     * Groups have a String title as header and CalculatorItemBean rows as children; it is
     * protected so a subclass can clear it before reloading.
     */
    protected RecyclerExpandBaseAdapter<String, CalculatorItemBean> listAdapter;

    private void initRecyclerView() {
        mRecyclerView = (PinnedHeaderRecyclerView) findViewById(R.id.recycler_order_list);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        listAdapter = new RecyclerExpandBaseAdapter<>();

        // The adapter asks this factory for header and row holders; each new content row is given
        // a listener that sends taps to itemClicked, so an override of itemClicked covers every
        // row.
        listAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
                return new TitleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_base_title,parent,false));
            }

            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                TeamCalculatorContentViewHolder contentViewHolder = new TeamCalculatorContentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_team_calculator_content,null));
                contentViewHolder.setOnItemClickedListener(new TeamCalculatorContentViewHolder.OnItemListener() {
                    @Override
                    public void OnItemClicked(CalculatorItemBean bean,int group,int child) {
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
     * The standard calculator page is opened for the tapped record, identified by its Id.
     */
    protected void itemClicked(CalculatorItemBean bean) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url","https://www.calc-portal.example/SFLLAPP/calculators/#/standard/Rental");
        intent.putExtra("id", bean.Id);
        intent.putExtra("title",  StringUtil.getString(R.string.calculator_standard));
        startActivity(intent);
    }

    //下拉刷新
    protected void onHeaderRefresh() {
        // The overlay is not shown here, since the swipe spinner already shows the load.
        getNetData();
    }

    List<ExpandGroupItemEntity<String, CalculatorItemBean>> dataList;

    public String getUrl() {
        return ApiConfig.getUrl("Calculator/ViewStandardListToMobile");
    }

    @Override
    protected void getNetData() {
        // getUrl is read each time a request is built, so a subclass that changes its state before
        // calling this gets the matching endpoint.
        ApiClient.getInstance().get().url(getUrl())
                .enqueue(new JsonCallBack<JsonCalculatorHistoryList>(JsonCalculatorHistoryList.class) {
                    @Override
                    public void onResponse(Call call, JsonCalculatorHistoryList res) {
                        // Success is compared as the text "true"; any other value shows the
                        // server's Message as a toast and keeps the rows the adapter already
                        // holds.
                        if (res.Success.equals("true")) {
                            dataList = new ArrayList<ExpandGroupItemEntity<String, CalculatorItemBean>>();
                            if (res.Data != null) {
                                dataList = obtainDataList(res);
                                listAdapter.setData(dataList);
                            }
                        } else {
                            Utils.showToast(getContext(), res.Message);
                        }

                        // These steps run after both a successful and an error reply, ending the
                        // load so the next pull-down is accepted.
                        listStatus = LIST_NORMAL;
                        swipeRefreshLayout.setRefreshing(false);
                        loading.setVisibility(View.GONE);

                        dealAfterNet();
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        loading.setVisibility(View.GONE);
                        // The spinner is stopped only when the load is flagged as running; no
                        // message is shown for a network failure.
                        if (listStatus == LIST_HEADER_LOADING) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        listStatus = LIST_NORMAL;
                        // dealAfterNet also runs on failure, so state a subclass set before the
                        // request, such as locked tabs, is restored.
                        dealAfterNet();
                    }

                    @Override
                    public void onProgress(long currentLength, long totalLength, boolean isDone) {

                    }
                });
    }

    /**
     * Makes one group per server group, in server order, each expanded so its rows show without a
     * tap; for example, groups of 3 and 1 records give two headers over 4 rows. The caller only
     * calls this when Data is not null.
     */
    public List<ExpandGroupItemEntity<String, CalculatorItemBean>> obtainDataList(JsonCalculatorHistoryList dataOfList) {
        List<JsonCalculatorHistoryList.CalculatorHistoryGroup> listTmp = dataOfList.Data;
        List<ExpandGroupItemEntity<String, CalculatorItemBean>> dataList = new ArrayList<>();
        for (int i = 0; i < listTmp.size(); i++) {
            ExpandGroupItemEntity<String, CalculatorItemBean> itemEntity;
            JsonCalculatorHistoryList.CalculatorHistoryGroup group = listTmp.get(i);

            itemEntity = new ExpandGroupItemEntity<String, CalculatorItemBean>();
            itemEntity.setExpand(true);

            itemEntity.setParent(group.getTitle());
            itemEntity.setChildList(group.DataList);
            dataList.add(itemEntity);
        }

        return dataList;
    }

    /**
     * Hook run after every completed request, whether it succeeded or failed; it does nothing
     * here.
     */
    public void dealAfterNet() {
    }



}
