/*
 * Lists checklist instances grouped by date in a pinned-header, expandable RecyclerView, loaded
 * from a GET endpoint with a StatusId parameter. initUI wires the title bar, the search panel,
 * swipe refresh and the list, then calls getNetData, whose callback rebuilds dataList from the
 * response groups and hands it to the adapter. Row taps open a detail screen and the add button
 * opens a creation screen, both for a result, and an OK result reloads the list. Deleting a row
 * posts a status change and then removes that row from dataList in place. Subclasses can change
 * the endpoint, parameters, status, row tap and post-load step by overriding getUrl, addParam,
 * getStatusId, ItemClicked and dealAfterNet.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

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
import com.sytevio.siemens_sfll_app.bean.CheckList;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.SoftKeyboardStateHelper;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonCheckList;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CheckListActivity extends BaseActivity {

    ImageView btnAdd;
    ImageView btnSearch;
    protected ImageView btnBack;

    protected SwipeRefreshLayout swipeRefreshLayout;
    private PinnedHeaderRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Group keys are the date strings from the response; the children are the CheckList rows under
     * each date.
     */
    private RecyclerExpandBaseAdapter<String, CheckList> listAdapter;

    /**
     * Shared by the load and delete callbacks: the delete callback removes rows from this same
     * list by the group and child indices a row was bound with, so it must be the list the adapter
     * was last given.
     */
    List<ExpandGroupItemEntity<String, CheckList>> dataList;

    public static final int LIST_NORMAL = 0;
    public static final int LIST_HEADER_LOADING = 1;
    public static final int LIST_FOOTER_LOADING = 2;
    /**
     * Starts as LIST_HEADER_LOADING so the first load from initUI begins from an empty dataList;
     * the pull listener only starts a load while this is LIST_NORMAL, and both load callbacks set
     * it back to LIST_NORMAL.
     */
    public int listStatus = LIST_HEADER_LOADING;

    /**
     * Replaced on every getNetData call and filled by addParam; each entry becomes one query
     * parameter.
     */
    protected Map<String, String> param = new HashMap<>();
    /**
     * Form fields for the delete request, rebuilt on each call so no field from an earlier request
     * is sent again.
     */
    Map<String, String> saveParams = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The search button's listener uses searchText and searchLayout, which initSearch finds at the
     * end of this method, so those views exist before any click can arrive.
     */
    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnAdd = (ImageView) findViewById(R.id.btn_add_new);
        btnSearch = (ImageView) findViewById(R.id.btn_search);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
                searchLayout.setVisibility(View.VISIBLE);
                searchText.requestFocus();
                showKeyboard(true);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckListActivity.this.finish();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CreateCheckListActivity.class);
                // Request code 1; onActivityResult reloads on RESULT_OK without checking the code,
                // so a finished creation refreshes the list.
                startActivityForResult(intent, 1);
            }
        });

        initSearch();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chenk_list;
    }

    @Override
    protected void getIntentData() {

    }

    private RelativeLayout loading;

    @Override
    protected void initUI() {
        initTitle();

        loading = (RelativeLayout) findViewById(R.id.loading_layout);

        initSwipeRefresh();
        initRecyclerView();

        // Runs last because its callbacks touch loading, swipeRefreshLayout and listAdapter, which
        // the calls above set up.
        getNetData();
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is still running starts no second request; that load's
                // callback ends the spinner.
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    onHeaderRefresh();
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300); // 最小拉動長度
    }

    private void initRecyclerView() {
        mRecyclerView = (PinnedHeaderRecyclerView) findViewById(R.id.recycler_order_list);
        mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        listAdapter = new RecyclerExpandBaseAdapter<String, CheckList>();
        listAdapter.addIBaseListAdapter(new IBaseListAdapter() {
            @Override
            public RecyclerView.ViewHolder getTitleViewHolder(ViewGroup parent) {
                return new TitleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_base_title, parent, false));
            }

            @Override
            public RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent) {
                CheckListContentViewHolder holder = new CheckListContentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_check_list_content, parent, false));
                // Each new content holder reports row taps and delete taps back here with the
                // group and child indices it was bound with.
                holder.setOnDeleteClickedListener(new CheckListContentViewHolder.OnItemListener() {
                    @Override
                    public void OnItemClicked(CheckList object, int group, int child) {
                        CheckListActivity.this.ItemClicked(object);
                    }

                    @Override
                    public void OnDeleteClicked(final CheckList object, final int group, final int child) {
                        // Deletion runs only from the dialog's positive button; the negative
                        // listener does nothing.
                        TwoBtnDialog dialog = new TwoBtnDialog();
                        dialog.setPositiveName(StringUtil.getString(R.string.delete));
                        dialog.show(getContext().getResources().getString(R.string.tips),
                                getContext().getResources().getString(R.string.confirm_delete),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        deleteCheckList(object, group, child);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }, getFragmentManager());
                    }
                });

                // Checked once per holder when it is created: status "2" hides the delete control
                // and shows the industry name. This class returns "1", so only a subclass
                // overriding getStatusId takes this branch.
                if (getStatusId().equals("2")) {
                    holder.setDeleteEnable(false);
                    holder.setIsShowIndustry(true);
                }
                return holder;
            }
        });
        mRecyclerView.setAdapter(listAdapter);

        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
    }

    /**
     * Opens the editable detail screen for the tapped instance, passing its company and template
     * names and the instance and company ids as extras; request code 1 lets an OK result reload
     * the list.
     */
    protected void ItemClicked(CheckList object) {
        Intent intent = new Intent(getContext(), ModifyCheckListDetailActivity.class);
        intent.putExtra("CompanyName", object.CompanyName);
        intent.putExtra("TemplateName", object.Name);
        intent.putExtra("ChecklistInstanceId", object.ChecklistInstanceId);
        intent.putExtra("CommpanyId", object.CompanyId);
        startActivityForResult(intent, 1);
    }

    protected void onHeaderRefresh() {
        getNetData();
    }

    public String getUrl() {
        return ApiConfig.getUrl("ChecklistInstance/GetSalesChecklistInstancesByDate");
    }

    /**
     * Adds the status filter; with getStatusId returning "1" the request carries StatusId=1.
     */
    public void addParam() {
        param.put("StatusId", getStatusId());
    }

    @Override
    protected void getNetData() {
        GetBuilder builder = ApiClient.getInstance().get().url(getUrl());
        // Replaced before addParam runs, so an overriding addParam always starts from an empty
        // map.
        param = new HashMap<>();
        addParam();
        if (param != null && param.size() != 0) {
            for (String key : param.keySet()) {
                builder.addParam(key, param.get(key));
            }
        }
        builder.enqueue(new JsonCallBack<JsonCheckList>(JsonCheckList.class) {
            @Override
            public void onResponse(Call call, JsonCheckList response) {
                if (response.Success.equals("true")) {
                    // Only a header load resets the list. The adapter is always given dataList,
                    // so a delete never indexes a row that dataList no longer holds.
                    if (listStatus == LIST_HEADER_LOADING) {
                        dataList = new ArrayList<>();
                    }
                    // When Data is null, dataList keeps what it held: an empty list after a header
                    // load, otherwise the previous rows.
                    if (response.Data != null) {
                        dataList = obtainDataList(response);
                    }
                    listAdapter.setData(dataList);
                } else {
                    Utils.showToast(getContext(), response.Message);
                }
                // Reset after a server error as well as on success, so the next pull can start a
                // load.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);

                // Runs after every parsed response, including ones whose Success is not "true".
                dealAfterNet();
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // The failure path shows no message; it ends the spinner for a header load and
                // hides the loading overlay so the list can be used again.
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                listStatus = LIST_NORMAL;
                loading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Maps each date group of the response to one expanded entity, with the date as header and
     * that group's instances as children, in response order. For example, two date groups holding
     * three and one instances give two entities with three and one rows; an empty Data gives an
     * empty list.
     */
    public List<ExpandGroupItemEntity<String, CheckList>> obtainDataList(JsonCheckList response) {
        List<JsonCheckList.JsonCheckListdGroup> list = response.Data;
        List<ExpandGroupItemEntity<String, CheckList>> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JsonCheckList.JsonCheckListdGroup json = list.get(i);
            ExpandGroupItemEntity<String, CheckList> entity = new ExpandGroupItemEntity<String, CheckList>();
            entity.setExpand(true);
            entity.setParent(json.Date);
            entity.setChildList(json.ChecklistInstanceOutput);
            result.add(entity);
        }
        return result;
    }

    /**
     * Sends the instance id with StatusId "0" to the edit endpoint and, on success, drops that row
     * from dataList in place.
     */
    public void deleteCheckList(final CheckList checkList, final int group, final int child) {
        saveParams = new LinkedHashMap<>();
        saveParams.put("StrChecklistInstanceIds", checkList.ChecklistInstanceId);
        saveParams.put("StatusId", "0");

        // The overlay stays up until one of the callbacks hides it.
        loading.setVisibility(View.VISIBLE);
        PostFormBuilder builder = ApiClient.getInstance()
                .postForm()
                .url(ApiConfig.getUrl("ChecklistInstance/EditChecklistInstanceIds"));

        builder.setParam(saveParams);
        builder.enqueue(new JsonCallBack<JsonBase>(JsonBase.class) {
            @Override
            public void onResponse(Call call, JsonBase response) {
                if (response.Success.equals("true")) {
                    // Removes by the indices captured at bind time. For example, deleting child 0
                    // of group 1 when it is that group's only row also removes group 1, so the
                    // following group moves up to index 1 before the adapter gets the shorter
                    // list.
                    dataList.get(group).getChildList().remove(child);
                    if (dataList.get(group).getChildList().size() == 0)
                        dataList.remove(group);
                    listAdapter.setData(dataList);
                    Utils.showToast(getContext(), R.string.delete_success);
                } else {
                    Utils.showToast(getContext(), response.Message);
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }

            @Override
            public void onFailure(Call call, Exception e) {
                loading.setVisibility(View.GONE);
            }
        });
    }

    protected View searchBG;
    protected LinearLayout searchLayout;
    protected TextView btnCannel;
    protected ImageView searchLogo;
    protected ImageView searchDelete;
    protected EditText searchText;
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    /**
     * Typing toggles the clear icon, the keyboard's search key or the search icon run searchData,
     * and the cancel button, the dimmed background and the keyboard closing each clear the text
     * and hide the panel.
     */
    public void initSearch() {

        searchBG = findViewById(R.id.home_search_bg);
        searchLayout = (LinearLayout) findViewById(R.id.home_search_layout);
        btnCannel = (TextView) findViewById(R.id.btn_cannel);
        searchLogo = (ImageView) findViewById(R.id.search_imgae);
        searchDelete = (ImageView) findViewById(R.id.search_delete);
        searchText = (EditText) findViewById(R.id.search_text);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any clearing of the text, including the setText("") calls in this class, hides
                // the clear icon; any text shows it.
                if(s.toString().length()==0){
                    searchDelete.setVisibility(View.INVISIBLE);
                }else if(searchDelete.getVisibility() != View.VISIBLE){
                    searchDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        searchText.setOnEditorActionListener(mOnEditorActionListener);

        searchLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchData();
            }
        });

        searchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
            }
        });


        btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
                showKeyboard(false);
            }
        });

        searchBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
                showKeyboard(false);
            }
        });

        softKeyboardStateHelper = new SoftKeyboardStateHelper(searchLayout);
        // Whenever the helper reports the keyboard closed, the panel is cleared and hidden as
        // well, the same as the cancel button.
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles only the search action. An empty keyword returns true without hiding the keyboard,
     * so the user stays in the field after the toast; other actions return false and get default
     * handling.
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if(!searchData()){
                    return true;
                }
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Returns false with a toast when the trimmed keyword is empty, and true once it has opened
     * SearchChecklistActivity with the trimmed text as the "keyword" extra; the editor listener
     * hides the keyboard only on true.
     */
    protected boolean searchData() {
        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Utils.showToast(getContext(), R.string.keyword_not_empty);
            return false;
        }
        searchLayout.setVisibility(View.GONE);
        Intent intent = new Intent(getContext(), SearchChecklistActivity.class);
        intent.putExtra("keyword", searchText.getText().toString().trim());
        startActivity(intent);
        return true;
    }

    /**
     * Showing targets the focused view, or forces a toggle when nothing has focus; hiding uses the
     * decor view's window token and does nothing while the window has no decor view.
     */
    protected void showKeyboard(boolean isShow) {
        InputMethodManager manager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == manager) {
            return;
        }
        if (isShow) {
            if (getCurrentFocus() != null) {
                manager.showSoftInput(getCurrentFocus(), 0);
            } else {
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            View v = getWindow().peekDecorView();
            if (null != v) {
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads, whatever the request code. listStatus is not set to header
        // loading here, so the old rows stay in dataList if the response has no Data.
        if (resultCode == RESULT_OK) {
            getNetData();
            loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called at the end of each parsed response, after the list, spinner and overlay are updated.
     */
    public void dealAfterNet() {
    }

    /**
     * Status value sent with the list request and checked when row holders are created, where "2"
     * turns off deletion and shows industry names.
     */
    public String getStatusId() {
        return "1";
    }
}
