/*
 * Lists visit records month by month. A scrollable TabLayout holds num + 13 months, oldest first.
 * Selecting a tab clears the list, shows the loading layout and requests that month's records with
 * StatusId 2. Each reply becomes expandable groups in a pinned-header RecyclerView.
 * Pull-to-refresh requests the selected tab again, and listStatus keeps a second refresh from
 * starting while one is running. Tapping a record opens VisitRecordDetail with its VisitId.
 * getDateList reads num, so the tab count depends on getIntentData having set num from the "index"
 * extra first.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record_report;

import android.content.DialogInterface;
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
import com.sytevio.siemens_sfll_app.bean.JsonVisitRecord;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonVisitRecordList;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.TitleViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.VisitRecordContentViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.RecyclerExpandBaseAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderItemDecoration;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderRecyclerView;
import com.sytevio.siemens_sfll_app.ui.visit_record.VisitRecordDetail;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.SwipeItemLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class VisitRecordList extends BaseActivity {
    /**
     * 顶部返回按钮
     */
    protected ImageView btnBack;
    /**
     * 下列刷新
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 列表
     */
    private PinnedHeaderRecyclerView mRecyclerView;
    /**
     * 列表的adapter
     */
    private RecyclerExpandBaseAdapter<String, JsonVisitRecord> listAdapter;
    /**
     * 月份标签
     */
    private TabLayout mTabLayout;

    /**
     * Tab to select first. Tabs run oldest first and the last index, num + 12, is the current
     * month, so tab 12 lies num months back. For example, num = 3 gives 16 tabs, with tab 15 the
     * current month and tab 12 three months back.
     */
    int index=12;
    int screenWidth;
    int screenHeight;
    /**
     * Months back from now, taken from the "index" extra; it defaults to 0 and also adds that many
     * extra tabs.
     */
    int num=0;
    RelativeLayout loading;




    /**
     * Groups shown by the adapter; it is replaced, not changed in place, on each tab switch and
     * each reply.
     */
    List<ExpandGroupItemEntity<String, JsonVisitRecord>> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void getIntentData() {
        num=getIntent().getIntExtra("index",0);
    }

    List<String> tabTitle=new ArrayList<>();

    protected List<String> getDateList() {
        List<String> date = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        // num + 13 months from the current one backwards; inserting at position 0 makes the last
        // entry the current month.
        for (int i = 0; i < num+13; i++) {
            Date time = calendar.getTime();
            String month = new SimpleDateFormat("yyyy-MM").format(time);
            date.add(0,month);
            calendar.add(calendar.MONTH, -1);
        }
        return date;
    }


    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_visit_record_list;
    }

    @Override
    protected void initUI() {

        initTitle();
        tabTitle=getDateList();

        DisplayMetrics dm=getResources().getDisplayMetrics();
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;


        loading=(RelativeLayout)findViewById(R.id.loading_layout);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        //添加tab
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.text_green));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < tabTitle.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.project_tab_item, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Each tab is 2/5 of the screen width; for example, 1080 px gives 432 px.
            lp.width = screenWidth * 2 / 5;
            view.setLayoutParams(lp);
            TextView txt_tab = (TextView) view.findViewById(R.id.tab);
            txt_tab.setText(tabTitle.get(i));
            TextView txt_num = (TextView) view.findViewById(R.id.num);
            // The count badge from the shared tab layout is hidden here.
            txt_num.setVisibility(View.GONE);
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(view));

        }

        //选中默认tab
        mTabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabLayout.getTabAt(index).select();
            }
        }, 100);
        //添加上tab的选择监听
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loading.setVisibility(View.VISIBLE);
                index = tab.getPosition();
                // Clears the rows of the previous month before the request, so they never show
                // under the new tab.
                dataList=new ArrayList<>();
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


        initSwipeRefresh();
        initRecyclerView();
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only starts from LIST_NORMAL, so repeated pulls during a load do not
                // send extra requests; both callbacks set the state back.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    onHeaderRefresh();
                }
            }
        });
        // 设置下拉刷新的按钮的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The list must be pulled 300 px before onRefresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    public static final int LIST_NORMAL = 0; // 0 :列表正常
    public static final int LIST_HEADER_LOADING = 1; // 1: 列表刷新
    public static final int LIST_FOOTER_LOADING = 2; // 2 : 列表加载
    public int listStatus = LIST_NORMAL;

    private void initRecyclerView() {
        mRecyclerView = (PinnedHeaderRecyclerView) findViewById(R.id.recycler_order_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        listAdapter = new RecyclerExpandBaseAdapter<>();
        listAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_base_title, parent, false);
                return new TitleViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_visit_record_content, parent, false);
                VisitRecordContentViewHolder holder = new VisitRecordContentViewHolder(view);
                // Deleting is switched off, so only the click path opens a record.
                holder.setDeleteEnable(false);
                holder.setOnDeleteClickedListener(new VisitRecordContentViewHolder.OnItemListener() {
                    @Override
                    public void OnItemClicked(JsonVisitRecord data, int groupPosition, int childPosition) {

                        // Opens the detail screen by the record's VisitId.
                        Intent intent = new Intent(getContext(), VisitRecordDetail.class);
                        intent.putExtra("VisitId", data.VisitId);
                        startActivity(intent);
                    }

                    @Override
                    public void OnDeleteClicked(JsonVisitRecord data, int groupPosition, int childPosition) {
                        new TwoBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.confirm_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }, getFragmentManager());
                    }
                });
                return holder;
            }
        });

        mRecyclerView.setAdapter(listAdapter);
        // Lets the swipe-enabled item layouts react to touches in the list.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
    }
    protected void onHeaderRefresh() {
        getNetData();
    }
    protected Map<String, String> param = new HashMap<>();
    @Override
    protected void getNetData() {
        // Requests one month: Date is the selected tab's title and StatusId is fixed at "2".
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("CRM/GetSMSalesVisitRecordByDate"));
        //设置params

        param = new HashMap<>();
        // Captures the tab that made this request so onResponse can match the reply against the
        // tab selected when it arrives.
        final int requestIndex = index;
        param.put("Date", tabTitle.get(index));
        param.put("StatusId", "2");

        if (param != null && param.size() != 0) {
            // Each map entry is copied into the request as a query parameter.
            Iterator<String> it = param.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                builder.addParam(key, param.get(key));
            }
        }
        builder.enqueue(new JsonCallBack<JsonVisitRecordList>(JsonVisitRecordList.class) {

            @Override
            public void onResponse(Call call, JsonVisitRecordList resData) {
                // The reply for a month whose tab is no longer selected is dropped. The selected
                // tab's own request is still running and resets the state.
                if (requestIndex != index) return;
                if (resData.Success.equals("true")) {
                    dataList = new ArrayList<>();
                    // Turns the server groups into expandable list entries before giving them to
                    // the adapter.
                    dataList = obtainDataList(resData);
                    listAdapter.setData(dataList);
                } else {
                    Utils.showToast(getContext(), resData.Message);
                }
                // The refresh state and both spinners are reset after a server error as well as
                // after success.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
                // The pull indicator is stopped only when a pull refresh started this load; a tab
                // switch shows only the loading layout.
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                listStatus = LIST_NORMAL;
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {


            }

        });
    }
    /**
     * Builds one expanded group per server group, in server order, with the group title as the
     * pinned header and its VisitRecords as children. An empty Data list gives an empty result.
     */
    public List<ExpandGroupItemEntity<String, JsonVisitRecord>> obtainDataList(JsonVisitRecordList list) {
        List<JsonVisitRecordList.JsonVisitRecordGroup> groups = list.Data;
        List<ExpandGroupItemEntity<String, JsonVisitRecord>> itemEntityList = new ArrayList<>();
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            JsonVisitRecordList.JsonVisitRecordGroup group = groups.get(i);
            ExpandGroupItemEntity<String, JsonVisitRecord> entity = new ExpandGroupItemEntity<>();
            entity.setExpand(true);
            entity.setParent(group.getTitle());
            entity.setChildList(group.VisitRecords);
            itemEntityList.add(entity);
        }
        return itemEntityList;
    }
    /**
     * Selects the tab if it exists, then scrolls the strip by 1.5 tab widths per index; for
     * example, tabWidth 400 and index 3 give (400 + 200) * 3 = 1800 px. The scroll is posted so it
     * runs after the selection is laid out.
     */
    private void recomputeTlOffset1(final int nowSelectIndex, int tabWidth) {
        if (mTabLayout.getTabAt(nowSelectIndex) != null) {
            //当前选中的tab
            mTabLayout.getTabAt(nowSelectIndex).select();
        }
        final int scrollWidth = tabWidth + tabWidth / 2;
        final int offsetX = scrollWidth * nowSelectIndex;
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                mTabLayout.smoothScrollTo(offsetX, 0);
            }
        });
    }






}
