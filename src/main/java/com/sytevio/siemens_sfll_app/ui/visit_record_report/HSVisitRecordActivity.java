/*
 * Shows one month's visit records for one sales group, fetched from the
 * HSViewVisitRecordListForMobile endpoint and listed as expanded groups, one per salesperson,
 * under pinned headers. The groups arrive as a parcelable in the launching intent and become
 * scrollable tabs, while the months are a generated list chosen through a drop-down picker. The
 * selected tab index and selected month index are shared state: tab selection, month picking and
 * pull-to-refresh each update them and call getNetData, whose reply callback checks them again
 * before applying a result. The callbacks also reset listStatus, the refresh spinner and the
 * loading overlay, so initUI builds those views and the adapter before it sends the first request.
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
import com.sytevio.siemens_sfll_app.common.MyPickerView;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.JsonSalesGroupList;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonHSVisitRecordList;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.TitleViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.VisitRecordContentViewHolder;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.ExpandGroupItemEntity;
import com.sytevio.siemens_sfll_app.ui.common.newlist.expand.RecyclerExpandBaseAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderItemDecoration;
import com.sytevio.siemens_sfll_app.ui.common.newlist.pinnedhead.PinnedHeaderRecyclerView;
import com.sytevio.siemens_sfll_app.ui.visit_record.VisitRecordDetail;
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.SwipeItemLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class HSVisitRecordActivity extends BaseActivity {
    /**
     * Position in result.Data of the selected group tab, which also chooses the GroupId that
     * getNetData sends.
     */
    int index = 0;//销售群组
    /**
     * Read from the intent with a default of 13; getDateList builds num + 7 months from it.
     */
    int num = 0;//月份数量
    List<String> tabDate = new ArrayList<>();//月份列表
    /**
     * Position in tabDate of the selected month; the starting value 6 needs at least seven months,
     * so num must not be negative.
     */
    int indexDate = 6;//月份

    JsonSalesGroupList result;
    RelativeLayout titLayout;
    ImageView skip;
    int screenWidth;
    int screenHeight;
    protected TextView title;
    protected ImageView btnBack;
    RelativeLayout loading;
    private TabLayout mTabLayout;
    public static final int LIST_NORMAL = 0;
    //下拉
    public static final int LIST_HEADER_LOADING = 1;
    //上拉
    public static final int LIST_FOOTER_LOADING = 2;
    /**
     * Only LIST_NORMAL lets a pull start a refresh, and the request callbacks put it back to
     * LIST_NORMAL.
     */
    public int listStatus = LIST_NORMAL;//0为普通状态，1为下拉状，2为上拉状态

    private PinnedHeaderRecyclerView mRecyclerView;
    private RecyclerExpandBaseAdapter<String, JsonVisitRecord> listAdapter;
    List<ExpandGroupItemEntity<String, JsonVisitRecord>> dataList;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced with a new map on every getNetData call, so keys from an earlier request are never
     * resent.
     */
    protected Map<String, String> param = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        num = getIntent().getIntExtra("index", 13);
        result = getIntent().getParcelableExtra("salesList");
    }

    /**
     * 初始化月份列表
     */
    protected List<String> getDateList() {
        // Each pass inserts at the front and then steps the calendar back one month, so the list
        // ends oldest first with the current month last. With the default num = 13 there are 20
        // entries, and the starting index 6 is the month 13 months before the current one.
        List<String> listDate = new ArrayList<>();
        Calendar calendarYear = Calendar.getInstance();
        for (int i = 0; i < num + 7; i++) {
            Date date = calendarYear.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            String dateString = simpleDateFormat.format(date);
            listDate.add(0, dateString);
            calendarYear.add(Calendar.MONTH, -1);
        }
        return listDate;
    }


    /**
     * 初始化标题
     */
    protected void initTitle() {
        btnBack = findViewById(R.id.back);
        title = findViewById(R.id.title);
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
        tabDate = getDateList();
        // The title shows the selected month in yyyy-MM form followed by the visit-record label,
        // and it is rewritten whenever the month changes.
        title.setText(tabDate.get(indexDate) + StringUtil.getString(R.string.visit_record));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        titLayout = findViewById(R.id.title_layout);
        skip = findViewById(R.id.skip);
        loading = findViewById(R.id.loading_layout);

        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.text_green));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // TabLayout selects the first tab added, and the selection listener is attached only after
        // the loop, so that initial selection sends no request and index 0 matches the explicit
        // getNetData call at the end of initUI.
        for (int i = 0; i < result.Data.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.project_tab_item, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Each custom tab is two fifths of the screen width, so about two and a half tabs are
            // visible and the rest scroll.
            params.width = screenWidth * 2 / 5;
            view.setLayoutParams(params);
            ((TextView) view.findViewById(R.id.tab)).setText(result.Data.get(i).GroupName);
            ((TextView) view.findViewById(R.id.num)).setVisibility(View.GONE);
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(view));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loading.setVisibility(View.VISIBLE);
                index = tab.getPosition();
                // An empty list is shown at once, so the previous group's records don't linger
                // while the new request runs.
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

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPickerView pickerView = new MyPickerView(getContext());
                pickerView.init(indexDate, tabDate).setOnPickerDismissListener(new MyPickerView.OnPickerDismissListener() {
                    @Override
                    public void OnPickerDismiss(int index, String content) {
                        // Here index is the picker's parameter and shadows the group field, so
                        // only indexDate changes; picking the month already shown does nothing.
                        if (indexDate != index) {
                            indexDate = index;
                            title.setText(tabDate.get(indexDate) + StringUtil.getString(R.string.visit_record));
                            loading.setVisibility(View.VISIBLE);
                            dataList = new ArrayList<>();
                            listAdapter.setData(dataList);
                            getNetData();
                        }
                    }
                }).showAsDropDown(titLayout);
            }
        });

        // getNetData's callbacks use swipeRefreshLayout and listAdapter, and the tab and picker
        // listeners use listAdapter, so both are set up before the first request below.
        initSwipeRefresh();

        initRecyclerView();


        getNetData();
        loading.setVisibility(View.VISIBLE);
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull made while a refresh is still pending is ignored; onFailure or onResponse
                // sets the flag back to normal.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    onHeaderRefresh();
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The pull distance is in pixels, so on dense screens the user must drag further than the
        // default before a refresh starts.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_order_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());

        listAdapter = new RecyclerExpandBaseAdapter<>();
        listAdapter.addIBaseListAdapter(
                new IBaseListAdapter() {

                    @Override
                    public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
                        return new TitleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_base_title, parent, false));
                    }

                    @Override
                    public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                        VisitRecordContentViewHolder viewHolder = new VisitRecordContentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_visit_record_content, parent, false));
                        // Rows open the detail screen on tap, and the delete action is turned off
                        // for this list.
                        viewHolder.setDeleteEnable(false);
                        viewHolder.setOnDeleteClickedListener(new VisitRecordContentViewHolder.OnItemListener() {
                            @Override
                            public void OnItemClicked(JsonVisitRecord data, int groupPosition, int childPosition) {
                                Intent intent = new Intent(getContext(), VisitRecordDetail.class);
                                // The record's Id goes to the detail screen under the VisitId key.
                                intent.putExtra("VisitId", data.Id);
                                startActivity(intent);
                            }

                            @Override
                            public void OnDeleteClicked(JsonVisitRecord data, int groupPosition, int childPosition) {
                                TwoBtnDialog twoBtnDialog = new TwoBtnDialog();
                                twoBtnDialog.show(getContext().getResources().getString(R.string.tips),
                                        getContext().getResources().getString(R.string.confirm_delete),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        },
                                        getFragmentManager());

                            }
                        });
                        return viewHolder;
                    }

                }
        );


        mRecyclerView.setAdapter(listAdapter);


        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
    }


    /**
     * 刷新操作
     */
    protected void onHeaderRefresh() {
        // Unlike a tab or month change, the current list is not cleared, so the old rows stay
        // visible until the reply replaces them.
        getNetData();
    }

    /**
     * 获取网络数据
     */
    @Override
    protected void getNetData() {
        GetBuilder builder = ApiClient.getInstance().get().url(ApiConfig.getUrl("CRM/HSViewVisitRecordListForMobile"));
        param = new HashMap<>();
        // The selection is copied when the request is sent, so onResponse can tell whether the
        // user has since moved to another group or month.
        final int requestIndex = index, requestDate = indexDate;
        // GroupId comes from the selected group tab and YearAndMonth is the selected month in
        // yyyy-MM form.
        param.put("GroupId", result.Data.get(index).Id);
        param.put("YearAndMonth", tabDate.get(indexDate));
        if (param != null && param.size() != 0) {
            Set<String> paramKey = param.keySet();
            for (String key : paramKey) {
                builder.addParam(key, param.get(key));
            }
        }
        builder.enqueue(new JsonCallBack<JsonHSVisitRecordList>(JsonHSVisitRecordList.class) {
            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Failure hides the spinner and overlay and resets the state whichever selection
                // the request was for, and the shown list is left as it is.
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                listStatus = LIST_NORMAL;
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, JsonHSVisitRecordList data) {
                // The reply for a group or month no longer selected is dropped. The selected
                // one's own request is still running and resets the state.
                if (requestIndex != index || requestDate != indexDate) return;
                // Success is compared as the string "true"; when SalesList is null the adapter
                // gets an empty list, so the screen shows no rows rather than old ones.
                if (data.Success.equals("true")) {
                    dataList = new ArrayList<>();
                    if (data.Data.SalesList != null)
                        dataList = obtainDataList(data.Data);
                    listAdapter.setData(dataList);
                } else {
                    // On an error reply the server's message is shown and the list is not
                    // replaced.
                    Utils.showToast(getContext(), data.Message);
                }
                listStatus = LIST_NORMAL;
                // The spinner is stopped whether or not this reply came from a pull, which costs
                // nothing when no refresh was running.
                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps each salesperson group, in the order the server sent them, to an expanded group whose
     * header is SalesName and whose children are that group's DataList. Groups start expanded, so
     * all records are visible at once, and an empty SalesList gives an empty list.
     */
    public List<ExpandGroupItemEntity<String, JsonVisitRecord>> obtainDataList(JsonHSVisitRecordList.JsonVisitRecordGroups data) {
        List<JsonHSVisitRecordList.JsonVisitRecordGroup> dataGroupList;
        dataGroupList = data.SalesList;
        List<ExpandGroupItemEntity<String, JsonVisitRecord>> list = new ArrayList<ExpandGroupItemEntity<String, JsonVisitRecord>>();
        for (int i = 0; i < dataGroupList.size(); i++) {
            JsonHSVisitRecordList.JsonVisitRecordGroup visitRecordGroup = dataGroupList.get(i);
            ExpandGroupItemEntity<String, JsonVisitRecord> entity = new ExpandGroupItemEntity<>();
            entity.setExpand(true);
            entity.setParent(visitRecordGroup.SalesName);
            entity.setChildList(visitRecordGroup.DataList);
            list.add(entity);
        }
        return list;
    }

    @Override
    protected int getLayout() {
        // BaseActivity inflates this layout, which must hold every view id looked up in initTitle,
        // initUI, initSwipeRefresh and initRecyclerView.
        return R.layout.activity_hsvisit_record;
    }

    @Override
    public void onClick(View v) {


    }
}
