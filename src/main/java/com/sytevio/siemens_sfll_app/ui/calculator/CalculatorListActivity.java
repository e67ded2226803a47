/*
 * Shows the user's standard calculator history as a grouped list with pinned headers and
 * pull-to-refresh, and opens a tapped record in a web view. initUI builds the back button, the
 * loading overlay, the refresh layout and the list, then initDate shows the overlay and calls
 * getNetData. getNetData takes its endpoint from getUrl and turns the grouped response into
 * adapter data through obtainDataList. Both callbacks reset listStatus, hide the indicators and
 * call dealAfterNet. Subclasses override getUrl, itemClicked, initDate, onHeaderRefresh and
 * dealAfterNet to add tabs, and they share listStatus, dataList, listAdapter and loading.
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

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CalculatorItemBean;
import com.sytevio.siemens_sfll_app.common.LoginManager;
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

public class CalculatorListActivity extends BaseActivity
{
	protected ImageView btnBack;
	protected RelativeLayout loading;
	protected SwipeRefreshLayout swipeRefreshLayout;
	
	//列表刷新状态
	public int listStatus=LIST_NORMAL;
	/**
	 * listStatus moves to LIST_HEADER_LOADING when a pull starts, and either network callback sets
	 * it back to LIST_NORMAL.
	 */
	public static final int LIST_NORMAL = 0;//常规
	public static final int   LIST_HEADER_LOADING = 1;//下拉刷新
	
	//列表
	private PinnedHeaderRecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	protected RecyclerExpandBaseAdapter<String, CalculatorItemBean> listAdapter;
	/**
	 * Holds the groups last built for the adapter. Subclasses replace it with an empty list and
	 * pass that to the adapter to blank the screen before a tab's data loads.
	 */
	List<ExpandGroupItemEntity<String,CalculatorItemBean>> dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void getIntentData() {
	
	}
	
	protected void initTitle()
	{
		btnBack=(ImageView) findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	@Override
	protected void initUI() {
		initTitle();
		loading=(RelativeLayout)findViewById(R.id.loading_layout);
		initSwipeRefresh();
		initRecyclerView();
		initDate();
	}
	
	
	protected void initDate()
	{
		loading.setVisibility(View.VISIBLE);
		getNetData();
	}
	
	
	
	protected void initSwipeRefresh()
	{
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh()
			{
				// A second pull made while a refresh request is still pending is ignored, so only
				// one refresh request runs at a time.
				if (listStatus == LIST_NORMAL) {
					listStatus = LIST_HEADER_LOADING;
					onHeaderRefresh();
				}
			}
		});
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// The finger must drag 300 pixels before onRefresh fires.
		swipeRefreshLayout.setDistanceToTriggerSync(300);
	}
	
	protected void initRecyclerView()
	{
		mRecyclerView = (PinnedHeaderRecyclerView) findViewById(R.id.recycler_order_list);
		mRecyclerView.setLayoutManager(mLayoutManager=new LinearLayoutManager(getContext()));
		// The decoration keeps the current group's title row pinned at the top while its records
		// scroll beneath it.
		mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
		
		listAdapter = new RecyclerExpandBaseAdapter<>();
		// The adapter asks this factory for two kinds of rows: a title row for each group and a
		// content row for each record. The content rows send clicks to itemClicked, so subclasses
		// can change where a tap leads without touching the list wiring.
		listAdapter.addIBaseListAdapter(new IBaseListAdapter() {
			@Override
			public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent)
			{
				return new TitleViewHolder(LayoutInflater.from(CalculatorListActivity.this.getContext()).inflate(R.layout.item_base_title, parent, false));
			}
			
			@Override
			public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent)
			{
				CalculatorContentViewHolder holder=new CalculatorContentViewHolder(LayoutInflater.from(CalculatorListActivity.this.getContext()).inflate(R.layout.item_calculator_content, null));
				holder.setOnItemClickedListener(new CalculatorContentViewHolder.OnItemListener() {
					@Override
					public void OnItemClicked(CalculatorItemBean object, int group, int position)
					{
						itemClicked(object);
					}
				});
				return holder;
			}
		});
		
		mRecyclerView.setAdapter(listAdapter);
		mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
	}
	
	/**
	 * Opens the standard rental calculator page in WebViewActivity and passes the record's Id
	 * under "id" together with a localized title.
	 */
	protected void itemClicked(CalculatorItemBean object)
	{
		Intent intent=new Intent(getContext(), WebViewActivity.class);
		intent.putExtra("url","https://www.portal-host.example/SFLLAPP/calculators/#/standard/Rental");
		intent.putExtra("id",object.Id);
		intent.putExtra("title", StringUtil.getString(R.string.calculator_standard));
		startActivity(intent);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_calculator_list;
	}
	
	/**
	 * Reloads with the URL that getUrl returns now; subclasses lock their tabs first and then call
	 * this.
	 */
	protected void onHeaderRefresh() {
		getNetData();
	}
	
	
	
	@Override
	public void onClick(View v){
		
	}
	
	public String getUrl(){
		// Users whose Role equals 2 get the sales-manager endpoint that lists their own records,
		// and every other role gets the general standard list.
		if (LoginManager.getUser().Role== 2) {
			return ApiConfig.getUrl("Calculator/SalesManagerViewMyStandardListForMobile");
		}
		return ApiConfig.getUrl("Calculator/ViewStandardListToMobile");
	}
	
	@Override
	protected void getNetData() {
		ApiClient.getInstance().get()
				.url(getUrl())
				.enqueue(new JsonCallBack<JsonCalculatorHistoryList>(JsonCalculatorHistoryList.class) {
					@Override
					public void onResponse(Call call, JsonCalculatorHistoryList response) {
						// Success is compared as the text "true". Any other value counts as a
						// server-side failure and leaves the current list on screen.
						if (response.Success.equals("true")) {
							// If Success is true but Data is null, dataList is reset but never
							// passed to the adapter, so the rows from the previous load stay
							// visible.
							dataList=new ArrayList<>();
							if (response.Data != null) {
								dataList=obtainDataList(response);
								listAdapter.setData(dataList);
							}
						} else {
							// The server's Message is shown as a toast and the adapter keeps its
							// current rows.
							Utils.showToast(getContext(), response.Message);
						}
						// These steps run after every server reply, good or bad, so the spinner,
						// the overlay and any subclass tab lock are always released.
						listStatus=LIST_NORMAL;
						swipeRefreshLayout.setRefreshing(false);
						loading.setVisibility(View.GONE);
						dealAfterNet();
					}
					
					
					@Override
					public void onFailure(Call call, Exception e) {
						loading.setVisibility(View.GONE);
						// Only a pull-triggered load started the refresh spinner; the first load
						// uses the loading overlay instead.
						if(listStatus==LIST_HEADER_LOADING ) {
							swipeRefreshLayout.setRefreshing(false);
				
						}
						listStatus=LIST_NORMAL;
						dealAfterNet();
					}
					
					@Override
					public void onProgress(long currentBytes, long totalBytes, boolean done) {
					
					}
					
				});
	}
	
	/**
	 * Each server group becomes one expanded entry with its title as the header and its DataList
	 * as the child rows, in server order. For example, groups holding 3 and 1 records give 2
	 * entries, which show 2 headers and 4 rows. An empty Data list gives an empty result.
	 */
	public List<ExpandGroupItemEntity<String,CalculatorItemBean>> obtainDataList(JsonCalculatorHistoryList jsonList) {
		List<JsonCalculatorHistoryList.CalculatorHistoryGroup> baseList = jsonList.Data;
		List<ExpandGroupItemEntity<String,CalculatorItemBean>> dataList = new ArrayList<>();
		for (int y = 0; y < baseList.size(); y++) {
			JsonCalculatorHistoryList.CalculatorHistoryGroup orderGroup=baseList.get(y);
			ExpandGroupItemEntity<String,CalculatorItemBean> itemEntity = new ExpandGroupItemEntity<>();
			itemEntity.setExpand(true);
			itemEntity.setParent(orderGroup.getTitle());
			itemEntity.setChildList(orderGroup.DataList);
			dataList.add(itemEntity);
		}
		return dataList;
	}
	
	/**
	 * Runs after every response and every failure. It does nothing here; subclasses use it to make
	 * their tabs clickable again.
	 */
	public void dealAfterNet(){
	
	}
	
}
