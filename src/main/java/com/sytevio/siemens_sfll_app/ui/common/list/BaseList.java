/*
 * Base activity for paged lists: it wires a RecyclerView to a BaseListAdapter, serves as that
 * adapter's item factory and click listener, and leaves loading to subclasses through
 * onHeaderRefresh and onFooterRefresh. Pull-to-refresh resets to page 1, while scrolling onto the
 * footer raises pagerIndex and asks for the next page; upDataUI is the call a subclass makes once
 * mData is filled, pushing it to the adapter and re-enabling refresh. With hasTitle set, rows are
 * also grouped by getInitial under floating section headers.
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
import com.sytevio.siemens_sfll_app.common.FloatingBarItemDecoration;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseList<T> extends BaseActivity implements IBaseListAdapter,
        BaseListAdapter.OnItemClickListener<T> {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected BaseListAdapter<T> baseListAdapter;
    /**
     * Handed to the adapter by reference in upDataUI, so subclasses fill this list and the adapter
     * reads the same object.
     */
    protected List<T> mData = new ArrayList<>();
    /**
     * Maps the position where each initial group starts to that initial; rebuilt by preOperation.
     */
    protected LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();

    /**
     * Read in initUI and upDataUI, so a subclass sets it before those run.
     */
    public boolean hasTitle = false;
    FloatingBarItemDecoration floatingBarItemDecoration;

    /**
     * Page number starting at 1; a refresh resets it and each load-more raises it by one before
     * onFooterRefresh.
     */
    protected int pagerIndex = 1;
    protected boolean hasMore = true;
    public static final int LIST_NORMAL = 0;//正常
    public static final int LIST_LOADING = 1;//刷新,加载更多
    /**
     * LIST_LOADING blocks both a second refresh and load-more until upDataUI sets it back to
     * LIST_NORMAL.
     */
    public int listStatus = LIST_NORMAL;

    int lastVisibleItem;
    protected LinearLayoutManager mLayoutManager;
    protected TextView titleView;
    protected String title;
    protected ImageView btnBack;
    protected String belongId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_base_list;
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    protected void getIntentData() {
        belongId = getIntent().getStringExtra("belongId");
        title = getIntent().getStringExtra("title");
    }

    protected void initTitle() {
        titleView = findViewById(R.id.base_list_title);
        if (title != null) {
            titleView.setText(title);
        }
        btnBack = findViewById(R.id.btn_back);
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
        swipeRefreshLayout = findViewById(R.id.base_list_swipe_container);
        mRecyclerView = findViewById(R.id.base_list_recyclerview);
        mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        if (hasTitle)
            mRecyclerView.addItemDecoration(floatingBarItemDecoration = new FloatingBarItemDecoration(this, mHeaderList, 0));

        baseListAdapter = new BaseListAdapter<>();
        mRecyclerView.setAdapter(baseListAdapter);
        baseListAdapter.setOnItemClickListener(this);
        baseListAdapter.addIBaseListAdapter(this);
        initSwipeRefresh();

        // The listener is added only when hasMore is true at this point; changing hasMore later
        // does not add or remove it.
        if (hasMore) mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mData == null || mData.size() == 0 || listStatus == LIST_LOADING)
                    return;
                // Fires when the last visible position is the adapter's last row, the footer: with
                // 10 items and no header the count is 11 and the footer sits at 10. Putting the
                // footer into loading keeps this from firing again until the footer status returns
                // to normal.
                if (lastVisibleItem == baseListAdapter.getItemCount() - 1 &&
                        baseListAdapter.getFooterStatus() == BaseListAdapter.FOOTER_NORMAL) {//已加载完成
                    pagerIndex++;
                    baseListAdapter.setFooterStatus(BaseListAdapter.FOOTER_LOADING);
                    listStatus = LIST_NORMAL;
                    //加载更多
                    onFooterRefresh();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so the state-change check has the latest last visible
                // position.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                LogUtils.e("lastVisibleItem", lastVisibleItem + "");
            }
        });
    }


    private void initSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh pulled while a load is running only stops the spinner.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_LOADING;
                    pagerIndex = 1;
                    //刷新
                    onHeaderRefresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }

            }
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
    }

    protected void setFooterStatus(int status) {
        baseListAdapter.setFooterStatus(status);
    }

    protected void onHeaderRefresh() {
    }

    protected void onFooterRefresh() {
    }


    @Override
    protected void upDataUI() {
        if (getHeadView() != null)
            baseListAdapter.setHeaderView(getHeadView());
        listStatus = LIST_NORMAL;
        swipeRefreshLayout.setRefreshing(false);
        if (hasTitle) {
            // Headers are rebuilt from the current data and the decoration replaced by one built
            // on the fresh map.
            preOperation();
            mRecyclerView.removeItemDecoration(floatingBarItemDecoration);
            floatingBarItemDecoration = new FloatingBarItemDecoration(this, mHeaderList, 0);
            mRecyclerView.addItemDecoration(floatingBarItemDecoration);
        }
        baseListAdapter.setData(mData);
    }

    /**
     * Records a header at 0 and wherever the initial differs, ignoring case, from the previous
     * one: initials A, A, B, b, C give {0: A, 2: B, 4: C}. Empty data leaves the map empty, and
     * getInitial must not return null.
     */
    private void preOperation() {
        mHeaderList.clear();
        if (mData.size() == 0) return;
        addHeaderToList(0, getInitial(0));
        for (int i = 1; i < mData.size(); i++) {
            if (!getInitial(i - 1).equalsIgnoreCase(getInitial(i))) {
                addHeaderToList(i, getInitial(i));
            }
        }
    }

    private void addHeaderToList(int index, String header) {
        mHeaderList.put(index, header);
    }

    /**
     * The default puts every row under one empty initial, giving a single header at 0.
     */
    public String getInitial(int postion) {
        return "";
    }

    /**
     * Returning null means the adapter shows no header row.
     */
    protected View getHeadView() {
        return null;
    }
}
