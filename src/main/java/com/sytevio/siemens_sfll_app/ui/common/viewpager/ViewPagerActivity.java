/*
 * Shows the articles of one column in a ViewPager with a title bar, pull-to-refresh and a search
 * overlay. initUI wires the views and calls getNetData, which requests the column by belongId. On
 * success it replaces the pager's pages with those that getFragmentList builds from the response,
 * and pulling down repeats the request. ArticleType chooses between flat lists and grouped lists,
 * and a second page is added only when private items exist. The search overlay sends a trimmed
 * keyword with belongId and title to the search screen.
 */
package com.sytevio.siemens_sfll_app.ui.common.viewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.SoftKeyboardStateHelper;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonArticleList;
import com.sytevio.siemens_sfll_app.ui.BaseActivity;
import com.sytevio.siemens_sfll_app.ui.common.SearchActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ViewPagerActivity extends BaseActivity {
    TextView txtTitle;
    protected ImageView btnBack;
    protected ImageView btnSearch;
    protected RelativeLayout loading;
    protected SwipeRefreshLayout swipeRefreshLayout;

    ViewPager viewPager;
    FragmentAdapter adapter;

    protected String title;
    protected String headerUrl;
    protected String belongId;
    /**
     * getIntentData falls back to 0 when the extra is absent, and 0 equals SINGLELIST.
     */
    protected int ArticleType = 0;

    public static final int SINGLELIST = 0;  //单个列表
    public static final int TITLELIST = 1;  //三级目录

    /**
     * Holds the Data of the latest response, assigned before Success is checked; getFragmentList
     * reads it and expects it to be set.
     */
    JsonArticleList.ArticleListData articleListData;

    //进去页面后第二页显示的控制，如果没有第二页的数据，那么进入页面不显示
    boolean isShowSecondPage = true;


    //search data
    protected View searchBG;
    protected LinearLayout searchLayout;
    protected TextView btnCannel;
    protected ImageView searchLogo;
    protected ImageView searchDelete;
    protected EditText searchText;
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void getIntentData() {
        title = getIntent().getStringExtra("title");
        headerUrl = getIntent().getStringExtra("headerUrl");
        belongId = getIntent().getStringExtra("belongId");
        ArticleType = getIntent().getIntExtra("ArticleType", 0);
    }

    protected void initTitle() {
        txtTitle = (TextView) findViewById(R.id.base_list_title);
        txtTitle.setText(title);

        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSearch = (ImageView) findViewById(R.id.btn_search);
        belongId = getIntent().getStringExtra("belongId");
        // Opening search starts from an empty box. It focuses the box before asking for the
        // keyboard, so showKeyboard finds a focused view to target.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
                searchLayout.setVisibility(View.VISIBLE);
                searchText.requestFocus();
                showKeyboard(true);
            }
        });
    }

    @Override
    protected void initUI() {
        loading = (RelativeLayout) findViewById(R.id.loading_layout);
        // Search and refresh are set up before the pager. getNetData runs last because its
        // callback uses adapter, viewPager and swipeRefreshLayout.
        initTitle();
        initSearch();
        initSwipeRefresh();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        getNetData();
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onHeaderRefresh();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
    }

    /**
     * Pull-to-refresh repeats the request, and the pages are rebuilt as new fragments from the new
     * response rather than updated.
     */
    protected void onHeaderRefresh() {
        getNetData();
    }

    /**
     * Builds new fragments on each call. SINGLELIST gives SimpleListFragment pages over the public
     * and private article lists, and TITLELIST gives GategoryListFragment pages over the child
     * items. The first page gets headerUrl as its banner; the second gets "" and so the bundled
     * banner. A null or empty private list leaves one page and sets isShowSecondPage to false, and
     * any other ArticleType returns an empty list. Example: TITLELIST with 3 public and 0 private
     * child items yields one grouped page.
     */
    protected List<Fragment> getFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        if (ArticleType == SINGLELIST) {
            fragmentList.add(new SimpleListFragment().setDate(articleListData.Name, headerUrl, articleListData.PublicArticleList));
            if (articleListData.PrivateArticleList == null || articleListData.PrivateArticleList.size() == 0) {
                isShowSecondPage = false;
            } else {
                fragmentList.add(new SimpleListFragment().setDate(articleListData.Name, "", articleListData.PrivateArticleList));
            }
        } else if (ArticleType == TITLELIST) {
            fragmentList.add(new GategoryListFragment().setDate(articleListData.Name, headerUrl, articleListData.getChildrenPublicItems()));
            if (articleListData.getChildrenPrivateItems() == null || articleListData.getChildrenPrivateItems().size() == 0) {
                isShowSecondPage = false;
            } else {
                fragmentList.add(new GategoryListFragment().setDate(articleListData.Name, "", articleListData.getChildrenPrivateItems()));
            }
        }
        return fragmentList;
    }

    /**
     * getNetData builds its request from this, so overriding it changes the endpoint while the
     * ColumnId parameter stays.
     */
    protected String getUrl() {
        return ApiConfig.getUrl("Home/ViewAritcleByColumnIdForMobile");
    }

    @Override
    protected void getNetData() {
        GetBuilder builder = ApiClient.getInstance().get().url(getUrl());
        builder.addParam("ColumnId", belongId);
        builder.enqueue(new JsonCallBack<JsonArticleList>(JsonArticleList.class) {
            @Override
            public void onResponse(Call call, JsonArticleList response) {
                articleListData = response.Data;
                // Only the literal string "true" counts as success. Otherwise the server's Message
                // is shown and the existing pages stay as they were.
                if (response.Success.equals("true")) {
                    adapter.setFragmentList(getFragmentList());
                    // When a second page exists, the pager jumps to it at once and after 800 ms
                    // scrolls back to the first page with animation, so the user sees that a
                    // second page is there.
                    if (isShowSecondPage) {
                        viewPager.setCurrentItem(1);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(0, true);
                            }
                        }, 800);
                    }
                } else {
                    Utils.showToast(getContext(), response.Message);
                }
                // The spinner is stopped after both the success and the message case here, and
                // again in onFailure.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });
    }

    /**
     * The delete icon tracks whether the box has text, and the logo and the keyboard's search key
     * both run searchData. Cancel, a tap on the background or the keyboard closing all empty the
     * box and hide the overlay.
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
                if (s.toString().length() == 0) {
                    searchDelete.setVisibility(View.INVISIBLE);
                } else if (searchDelete.getVisibility() != View.VISIBLE) {
                    searchDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        searchText.setOnEditorActionListener(mOnEditorActionListener);

        searchLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchData();
            }
        });

        searchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Whenever the helper reports the keyboard closed, the box is emptied and the overlay
        // hidden, so dismissing the keyboard also leaves search.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(searchLayout);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            public void onSoftKeyboardClosed() {
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
            }
        });
    }

    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled. It returns true even when searchData
            // rejects an empty keyword, so the action is consumed and the keyboard is left as it
            // is. After an accepted search the keyboard is hidden if the input method is active,
            // and other actions return false and get the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchData()) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Trims the keyword before checking and sending it, so "  pump " goes out as "pump" and a box
     * holding only spaces is rejected with a toast and false. On success the overlay is hidden
     * before SearchActivity starts, and true tells the editor listener to hide the keyboard.
     */
    protected boolean searchData() {
        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Utils.showToast(getContext(), R.string.keyword_not_empty);
            return false;
        }

        searchLayout.setVisibility(View.GONE);
        Intent mIntent = new Intent(getContext(), SearchActivity.class);
        mIntent.putExtra("belongId", belongId);
        mIntent.putExtra("keyword", searchText.getText().toString().trim());
        mIntent.putExtra("title", title);
        startActivity(mIntent);
        return true;
    }

    /**
     * To show, it targets the focused view if there is one and otherwise forces the keyboard with
     * toggleSoftInput. To hide, it uses the decor view's window token and skips the call if the
     * window has no decor view yet. Nothing happens if the input method service is unavailable.
     */
    protected void showKeyboard(boolean needShow) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (needShow) {
            if (getCurrentFocus() != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            View view = getWindow().peekDecorView();
            if (view != null) {//强制关掉软键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The layout must hold every id looked up in initUI and its helpers, since none of those
     * lookups is checked for null.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_view_pager;
    }
}
