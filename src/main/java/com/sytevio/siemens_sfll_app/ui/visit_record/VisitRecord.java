/*
 * Shows visit records grouped by meeting date in a pinned-header, expandable list loaded by one
 * GET request. initUI wires the title buttons, the search overlay, pull-to-refresh and the list,
 * then calls getNetData. Each reply is turned into one expanded group per date and handed to
 * listAdapter. Row taps open an edit or a detail screen depending on getStatusId, and a confirmed
 * delete posts the record id and then removes the row from dataList in place. listStatus and
 * dataList are shared by the refresh, load and delete callbacks; getStatusId, getDeleteEnable,
 * getUrl, addParam and dealAfterNet are overridable hooks.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonVisitRecord;
import com.sytevio.siemens_sfll_app.common.SoftKeyboardStateHelper;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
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
import com.sytevio.siemens_sfll_app.utils.StringUtil;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class VisitRecord extends BaseActivity
{
	public static final int LIST_NORMAL = 0;
	public static final int LIST_HEADER_LOADING = 1;
	/**
	 * Starts as LIST_HEADER_LOADING because initUI fires a load at once, so pull-to-refresh is
	 * ignored until that first load ends and sets LIST_NORMAL.
	 */
	public int listStatus = LIST_HEADER_LOADING;
	///////title////////
	protected ImageView btnBack;
	ImageView btnAdd;
	ImageView btnSkip;
	ImageView btnSearch;

	/**
	 * Query parameters for the list request; getNetData replaces this map with an empty one before
	 * each request, so keys never carry over between loads.
	 */
	protected Map<String, String> param = new HashMap<>();

	protected SwipeRefreshLayout swipeRefreshLayout;

	protected RecyclerExpandBaseAdapter<String, JsonVisitRecord> listAdapter;
	/**
	 * Null until the first successful load; deleteVisitRecord indexes into and mutates this same
	 * list before giving it back to the adapter.
	 */
	List<ExpandGroupItemEntity<String, JsonVisitRecord>> dataList;
	public RelativeLayout loading;
	private PinnedHeaderRecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run after the layout is set, since it looks up views; searchText and searchLayout are
	 * assigned only by initSearch at the end, which is safe because the search click listener
	 * reads them only when clicked.
	 */
	protected void initTitle()
	{
		btnBack = (ImageView) findViewById(R.id.back);
		btnAdd = (ImageView) findViewById(R.id.btn_add_new);
		btnSkip = (ImageView) findViewById(R.id.btn_skip);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchText.setText("");
				searchLayout.setVisibility(View.VISIBLE);
				searchText.requestFocus();
				showKeyboard(true);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		btnSkip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getContext(), MyVisitRecordSkip.class);
				startActivity(intent);
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getContext(), CreateVisitRecord.class);
				// Request code 1 is not checked later; onActivityResult reloads the list on any
				// RESULT_OK.
				startActivityForResult(intent, 1);
			}
		});
		initSearch();
	}

	@Override
	protected int getLayout()
	{
		return R.layout.activity_visit_record;
	}

	@Override
	protected void initUI()
	{
		// Order matters: the network callbacks touch loading, swipeRefreshLayout and listAdapter,
		// so all three are set up before getNetData starts the first request.
		initTitle();
		loading = (RelativeLayout) findViewById(R.id.loading_layout);
		initSwipeRefresh();
		initRecyclerView();
		getNetData();
	}

	private void initSwipeRefresh()
	{
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Starts a reload only when no load is running; a pull during a load is dropped,
				// and the spinner is cleared when that load's callback runs.
				if (listStatus == LIST_NORMAL)
				{
					listStatus = LIST_HEADER_LOADING;
					onHeaderRefresh();
				}
			}
		});
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// The value is in pixels, so a longer pull is needed than the widget's default before a
		// refresh fires.
		swipeRefreshLayout.setDistanceToTriggerSync(300);
	}

	private void initRecyclerView()
	{
		mRecyclerView = (PinnedHeaderRecyclerView) findViewById(R.id.recycler_order_list);
		mLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());

		// Group key is the date string and children are the records of that date.
		listAdapter = new RecyclerExpandBaseAdapter<String, JsonVisitRecord>();

		listAdapter.addIBaseListAdapter(new IBaseListAdapter()
		{
			@Override
			public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup viewGroup)
			{
				return new TitleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_base_title, viewGroup, false));
			}

			@Override
			public RecyclerView.ViewHolder getContentViewHolder(ViewGroup viewGroup)
			{
				VisitRecordContentViewHolder holder = new VisitRecordContentViewHolder(LayoutInflater.from(
						getContext()).inflate(R.layout.item_visit_record_content, viewGroup, false));
				holder.setOnDeleteClickedListener(new VisitRecordContentViewHolder.OnItemListener()
				{
					@Override
					public void OnItemClicked(JsonVisitRecord jsonVisitRecord, int groupPosition, int childPosition)
					{
						// Status "1" opens the editable screen with a result so a saved change
						// reloads the list; any other status opens the detail screen with no
						// result.
						if (getStatusId().equals("1"))
						{
							Intent intent = new Intent(getContext(), ModifyVisitRecord.class);
							intent.putExtra("VisitId", jsonVisitRecord.VisitId);
							startActivityForResult(intent, 1);
						} else
						{
							Intent intent = new Intent(getContext(), VisitRecordDetail.class);
							intent.putExtra("VisitId", jsonVisitRecord.VisitId);
							startActivity(intent);
						}
					}

					@Override
					public void OnDeleteClicked(final JsonVisitRecord data, final int group, final int child)
					{
						// Only the positive button acts; it passes the row's group and child
						// indices on to deleteVisitRecord.
						TwoBtnDialog dialog = new TwoBtnDialog();
						dialog.setPositiveName(StringUtil.getString(R.string.delete));
						dialog.show(getContext().getResources().getString(R.string.tips), getContext().getResources()
										.getString(R.string
												.confirm_delete), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										deleteVisitRecord(data, group, child);
									}
								}, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{

									}
								},
								getFragmentManager());
					}
				});
				// Status "2" lists also show the industry field on each row.
				if (getStatusId().equals("2"))
				{
					holder.setIsShowIndustry(true);
				}
				// Read once per created holder, so a subclass returning false hides deletion on
				// every row.
				holder.setDeleteEnable(getDeleteEnable());

				return holder;
			}
		});

		mRecyclerView.setAdapter(listAdapter);
		// Routes touch events to the SwipeItemLayout rows so they can be dragged sideways.
		mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
	}

	protected void onHeaderRefresh()
	{
		getNetData();
	}

	public void addParam()
	{
		// Runs on the fresh map getNetData just made; overriding methods can add further keys
		// after these two.
		param.put("StatusId", getStatusId());
		param.put("Language", "zh");
	}

	public String getUrl()
	{
		return ApiConfig.getUrl("CRM/GetSalesVisitRecordGroupByDateOfMeeting");
	}

	@Override
	protected void getNetData()
	{
		// Builds the GET from getUrl plus every entry of param, then handles the reply on the
		// callback.
		GetBuilder builder = ApiClient.getInstance().get().url(getUrl());
		param = new HashMap<>();
		addParam();
		if (param != null && param.size() != 0)
		{
			Set<String> keys = param.keySet();
			for (String key : keys)
			{
				builder.addParam(key, param.get(key));
			}
		}
		builder.enqueue(new JsonCallBack<JsonVisitRecordList>(JsonVisitRecordList.class)
		{

			@Override
			public void onResponse(Call request, JsonVisitRecordList info)
			{
				// The success flag is a string, so only the exact text "true" counts as success;
				// otherwise the server message is shown and the old rows stay.
				if (info.Success.equals("true"))
				{
					dataList = new ArrayList<>();
					// When Data is null the adapter is given the new empty list, so no old row
					// is left that dataList no longer holds.
					if (info.Data != null)
					{
						dataList = obtainDataList(info);
					}
					listAdapter.setData(dataList);
				} else
				{
					Utils.showToast(getContext(), info.Message);
				}
				// Run on success and on server error alike, so a new pull-to-refresh is accepted
				// and both spinners end.
				listStatus = LIST_NORMAL;
				swipeRefreshLayout.setRefreshing(false);
				loading.setVisibility(View.GONE);
				dealAfterNet();
			}

			@Override
			public void onFailure(Call call, Exception e)
			{
				loading.setVisibility(View.GONE);
				// Also true after the initial load, as listStatus starts in that state.
				if (listStatus == LIST_HEADER_LOADING)
				{
					swipeRefreshLayout.setRefreshing(false);
				}
				listStatus = LIST_NORMAL;
				// The hook runs after failures too, so overrides cannot assume data arrived.
				dealAfterNet();
			}

			@Override
			public void onProgress(long currentBytes, long totalBytes, boolean done)
			{
			}
		});
	}

	/**
	 * Maps each date group to one expanded entity holding that date and its records. Example:
	 * groups D1 with 3 records and D2 with 1 give 2 entities, shown as 2 headers and 4 rows.
	 */
	public List<ExpandGroupItemEntity<String, JsonVisitRecord>> obtainDataList(JsonVisitRecordList listInfo)
	{
		List<JsonVisitRecordList.JsonVisitRecordGroup> data = listInfo.Data;
		List<ExpandGroupItemEntity<String, JsonVisitRecord>> dataList = new ArrayList<>();
		for (int i = 0; i < data.size(); i++)
		{
			JsonVisitRecordList.JsonVisitRecordGroup group = data.get(i);
			ExpandGroupItemEntity<String, JsonVisitRecord> itemData = new ExpandGroupItemEntity<>();
			itemData.setExpand(true);
			itemData.setParent(group.Date);
			itemData.setChildList(group.VisitRecords);
			dataList.add(itemData);
		}
		return dataList;
	}

	protected TextView btnCannel;
	protected EditText searchText;
	protected ImageView searchLogo;
	protected ImageView searchDelete;
	protected View searchBG;
	protected LinearLayout searchLayout;
	private SoftKeyboardStateHelper softKeyboardStateHelper;

	/**
	 * The overlay closes, and its text is cleared, through Cancel, a tap on the background, or the
	 * keyboard closing.
	 */
	public void initSearch()
	{
		searchBG = findViewById(R.id.home_search_bg);
		searchLayout = (LinearLayout) findViewById(R.id.home_search_layout);
		btnCannel = (TextView) findViewById(R.id.btn_cannel);
		searchLogo = (ImageView) findViewById(R.id.search_imgae);
		searchDelete = (ImageView) findViewById(R.id.search_delete);
		searchText = (EditText) findViewById(R.id.search_text);
		searchText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The clear icon is shown only while the box holds text.
				if (s.toString().length() == 0)
				{
					searchDelete.setVisibility(View.INVISIBLE);
				} else
				{
					if (searchDelete.getVisibility() != View.VISIBLE)
					{
						searchDelete.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		searchText.setOnEditorActionListener(mOnEditorActionListener);
		searchLogo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchData();
			}
		});
		searchDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchText.setText("");
			}
		});
		btnCannel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchText.setText("");
				searchLayout.setVisibility(View.GONE);
				showKeyboard(false);
			}
		});
		searchBG.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchText.setText("");
				searchLayout.setVisibility(View.GONE);
				showKeyboard(false);
			}
		});
		// Closing the keyboard also dismisses the overlay, so hiding the keyboard by any means
		// ends the search.
		softKeyboardStateHelper = new SoftKeyboardStateHelper(searchLayout);
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener()
		{
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx)
			{

			}

			@Override
			public void onSoftKeyboardClosed()
			{
				searchText.setText("");
				searchLayout.setVisibility(View.GONE);
			}
		});
	}

	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			switch (actionId)
			{
				case EditorInfo.IME_ACTION_SEARCH:
					// When the keyword is blank the event is still consumed but the keyboard stays
					// open, so the user can type again.
					if (!searchData())
					{
						return true;
					}
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					return true;
				default:
					// Other IME actions return false and get the default handling.
					return false;
			}
		}
	};

	/**
	 * Trims the text first, so "  pump " is sent as "pump" and input of only spaces is rejected
	 * with a toast and false.
	 */
	protected boolean searchData()
	{
		if (TextUtils.isEmpty(searchText.getText().toString().trim()))
		{
			Utils.showToast(getContext(), R.string.keyword_not_empty);
			return false;
		}
		searchLayout.setVisibility(View.GONE);
		Intent intent = new Intent(getContext(), SearchVisitRecord.class);
		intent.putExtra("keyword", searchText.getText().toString().trim());
		startActivity(intent);
		return true;
	}

	/**
	 * Shows the keyboard on the focused view, or forces a toggle if nothing has focus; hides it
	 * through the decor view's token and does nothing if there is no decor view yet.
	 */
	protected void showKeyboard(boolean isShow)
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null)
			return;
		if (isShow)
		{
			if (getCurrentFocus() != null)
			{
				imm.showSoftInput(getCurrentFocus(), 0);
			} else
			{
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		} else
		{
			View v = getWindow().peekDecorView();
			if (v != null)
			{
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Form fields for the delete request, rebuilt for each call.
	 */
	Map<String, String> saveParams = new LinkedHashMap<>();

	/**
	 * group is the group index and child the child index within that group. Both must still
	 * point at the same entries in dataList when the reply arrives.
	 */
	public void deleteVisitRecord(final JsonVisitRecord data, final int group, final int child)
	{
		saveParams = new LinkedHashMap<>();
		saveParams.put("VisitID", data.VisitId);

		// Covers the list until the callback runs, on success or failure.
		loading.setVisibility(View.VISIBLE);
		PostFormBuilder builder = ApiClient.getInstance().postForm().url(ApiConfig.getUrl("CRM/DeleteVisitRecord"));
		builder.setParam(saveParams);
		builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class)
		{
			@Override
			public void onResponse(Call call, JsonBase info)
			{
				if (info.Success.equals("true"))
				{
					// Removes the record, then drops the whole date group if it became empty.
					// Example: deleting the only record of D2 removes the D2 header as well.
					dataList.get(group).getChildList().remove(child);
					if (dataList.get(group).getChildList().size() == 0)
					{
						dataList.remove(group);
					}
					// Hands the mutated list back so the adapter redraws.
					listAdapter.setData(dataList);
					Utils.showToast(getContext(), R.string.delete_success);
				} else
				{
					Utils.showToast(getContext(), info.Message);
				}
				loading.setVisibility(View.GONE);
			}

            @Override
			public void onFailure(Call call, Exception e)
			{
				// A failed request leaves the list unchanged and shows no message.
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onProgress(long currentBytes, long totalBytes, boolean done)
			{
            }
		});
	}

	@Override
	protected void getIntentData()
	{

	}
	public String getStatusId()
	{
		// Returns "1" here, which picks the modify screen on tap and is sent as StatusId in the
		// list request.
		return "1";
	}

	public boolean getDeleteEnable()
	{
		// Returns true here, so rows allow deletion.
		return true;
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code reloads; loading is shown right after the request is queued, and the
		// callback hides it again.
		if (resultCode == RESULT_OK)
		{
			getNetData();
			loading.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Empty hook called once after each list load, whether it succeeded, failed, or returned a
	 * server error.
	 */
	public void dealAfterNet(){
	}
}
