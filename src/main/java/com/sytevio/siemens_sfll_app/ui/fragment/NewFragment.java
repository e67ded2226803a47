/*
 * Shows one news column as a paged list with pull-to-refresh, load-on-scroll and a search overlay
 * on top. onCreateView builds the widgets once from the cached column and then starts a page-1
 * load. The swipe and scroll listeners set listStatus and pagerIndex before calling getNetData.
 * getNetData sends these values with the column id to Article/GetArticles. Its callback replaces
 * or extends mData, sets the adapter's footer status and puts listStatus back to LIST_NORMAL. The
 * search overlay passes a non-empty keyword with the column id and title to SearchActivity.
 */
package com.sytevio.siemens_sfll_app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonColumn;
import com.sytevio.siemens_sfll_app.bean.JsonListItem;
import com.sytevio.siemens_sfll_app.common.NewsColumnCache;
import com.sytevio.siemens_sfll_app.common.SoftKeyboardStateHelper;
import com.sytevio.siemens_sfll_app.common.glideutils.GlideUtils;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonEntityList;
import com.sytevio.siemens_sfll_app.ui.common.SearchActivity;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.IBaseListAdapter;
import com.sytevio.siemens_sfll_app.ui.common.list.SimpleViewHolder;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * Description: 新闻fragment
 */

public class NewFragment extends Fragment implements IBaseListAdapter, BaseListAdapter.OnItemClickListener<JsonListItem> {

    /**
     * Kept as a field so onScrolled can read the last visible adapter position from it.
     */
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    /**
     * Receives the whole mData through setData in upDataUI, and calls back into this fragment for
     * item view holders and item clicks.
     */
    protected BaseListAdapter<JsonListItem> baseListAdapter;
    /**
     * Read once from NewsColumnCache when the view is first built. ColumnId goes into requests and
     * searches, Title goes to the detail and search screens, and BannerUrl feeds the header image.
     */
    protected JsonColumn jsonColumn;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Sent as PageSize and compared with the reply's size to decide whether another page exists.
     */
    public static final int PAGE_SIZE = 25;
    /**
     * Refreshed on every scroll event. The end-of-list check compares it with the adapter's item
     * count minus one.
     */
    protected int lastVisibleItem;
    /**
     * Set to a loading value before each request. Both callbacks and upDataUI set it back to
     * LIST_NORMAL. The swipe and scroll triggers act only at LIST_NORMAL.
     */
    public static final int LIST_NORMAL = 0;        //空闲状态
    public static final int LIST_HEADER_LOADING = 1; // 下拉状态
    public static final int LIST_FOOTER_LOADING = 2; // 上拉状态
    /**
     * Starts at 1. Each refresh sets it to 1 and each footer load adds 1. A failed or refused
     * footer load takes the 1 back off.
     */
    protected int pagerIndex = 1;
    /**
     * Rows shown by the list. A successful header load swaps in a new list, while a footer load
     * appends the new page to the existing one.
     */
    protected List<JsonListItem> mData = new ArrayList<>();

    public int listStatus = LIST_NORMAL;  //默认为空闲状态

    /**
     * Only read when the adapter is created, to set whether it starts with a footer row.
     */
    protected boolean hasMore = true;
    protected TextView titleView;
    //向服务器请求的参数，如果之类有其他参数，需要在这个Map中进行参数添加
    protected Map<String, String> param = new HashMap<>();

    //栏目主布局，这个搜索布局是指每个栏目都公用的，所以不能随便修改，应避免赋值操作
    //相对每个栏目所见的搜索图标
    protected ImageView btnSearch;
    //搜索界面的取消按钮
    protected TextView btnCannel;

    /**
     * Tapping this background behaves the same as the cancel button.
     */
    protected View searchBG;
    protected LinearLayout searchLayout;
    //搜索界面中的logo图标
    protected ImageView searchLogo;
    //搜索界面删除输入值的图标
    protected ImageView searchDelete;
    //搜索界面，搜索输入框
    protected EditText searchText;
    /**
     * Hides and clears the search overlay whenever the soft keyboard closes.
     */
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * Root view kept across onCreateView calls so widgets and listeners are built only once. It
     * stays null if the column id was empty, so the next call tries again.
     */
    private View view;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public NewFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            jsonColumn = NewsColumnCache.getNewsColumnCache();

            //如果jsonColumn获取不到值，则不加载任何数据。
            if (TextUtils.isEmpty(jsonColumn.ColumnId)) {
                // No layout is returned, so the fragment shows nothing and no request is sent.
                return null;
            }

            // attachToRoot is false because the framework attaches the returned view itself.
            view = inflater.inflate(R.layout.fragment_news, container, false);
            titleView = (TextView) view.findViewById(R.id.base_list_title);
            // These three run only after view is assigned. initSearch must also run before
            // btnCannel.setText below, because it is what assigns btnCannel.
            initSwipeRefresh();
            initRecyclerView();
            initSearch();
        }
        // Every call here, including one that reuses the cached view, reloads the list from page 1
        // as a pull-down refresh, unless a load is still running; that load's reply is then kept.
        if (!isloading) {
            listStatus = LIST_HEADER_LOADING;
            pagerIndex = 1;
            getNetData();
        }

        //模板修改的地方
        TextView tv = (TextView) view.findViewById(R.id.base_list_title);
        tv.setText(R.string.home_news_1);

        tv = (TextView) view.findViewById(R.id.search_text);
        tv.setHint(R.string.home_search_hint);

        btnCannel.setText(R.string.cannel);
        //模板修改的地方结束
        return view;
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_list_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running load is ignored. The spinner it started is stopped by
                // that load's callback through setRefreshing(false).
                if (listStatus == LIST_NORMAL) {
                    listStatus = LIST_HEADER_LOADING;
                    pagerIndex = 1;
                    onHeaderRefresh();
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pull distance in pixels before onRefresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    private void initRecyclerView() {
        // 创建默认的线性LayoutManager
        mRecyclerView = (RecyclerView) view.findViewById(R.id.base_list_recyclerview);
        // The layout manager is stored inline so the scroll listener can query it.
        mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(getContext()));
        // 创建并设置Adapter
        baseListAdapter = new BaseListAdapter<>();
        baseListAdapter.setHasFooterMore(hasMore);
        mRecyclerView.setAdapter(baseListAdapter);
        baseListAdapter.setOnItemClickListener(this);
        // Registers this fragment as the source of item view holders (getMyViewHold).
        baseListAdapter.addIBaseListAdapter(this);

        // 监听移动最后自动加载
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mData == null || mData.size() == 0) {
                    // No paging is triggered before the first page has arrived or when it was
                    // empty.
                    return;
                }
                // Load the next page only when no load is running, the last adapter position is
                // visible and the footer is idle (FOOTER_NORMAL). FOOTER_LOADING blocks a second
                // trigger while this one is pending.
                if (listStatus == LIST_NORMAL
                        && (lastVisibleItem == baseListAdapter.getItemCount() - 1)
                        && baseListAdapter.getFooterStatus() == BaseListAdapter.FOOTER_NORMAL) {
                    // Raised before the request so addParam sends the next page. For example,
                    // after page 1 is shown, reaching the end requests page 2.
                    pagerIndex++;
                    //改变baseListAdapter中的状态，这个状态是底部tab布局的内容变化
                    baseListAdapter.setFooterStatus(BaseListAdapter.FOOTER_LOADING);
                    listStatus = LIST_FOOTER_LOADING;
                    onFooterRefresh();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Logged on every scroll callback.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                LogUtils.e("lastVisibleItem", lastVisibleItem + "");
            }
        });
    }

    /**
     * Hook for pull-down loads. Subclasses can override it; here it just fetches.
     */
    protected void onHeaderRefresh() {
        getNetData();
    }

    /**
     * Hook for scroll-to-end loads, which also just fetches here.
     */
    protected void onFooterRefresh() {
        getNetData();
    }

    //网络操作标志位
    boolean isloading = false;

    /**
     * 获取当前界面中的网络数据，栏目主界面中getNetData对应的数据填充
     * 当有其他列表填充时，进行重写getNetData
     */
    protected void getNetData() {
        // A call made while a request is still pending returns without sending anything. isloading
        // is set here and cleared in both callbacks.
        if (isloading) {
            return;
        }
        isloading = true;
        // The relative path is turned into a full URL by ApiConfig.getUrl.
        GetBuilder getBuilder = ApiClient.getInstance().get().url(ApiConfig.getUrl("Article/GetArticles"));
        //每次请求之前，需要清空Map集合中的值
        param = new HashMap<>();
        // The map is recreated, then addParam refills it with the current pagerIndex, so no key
        // from an earlier request carries over.
        addParam();

        //添加请求参数
        if (param != null && param.size() != 0) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                // Each map entry becomes one request parameter on the GET builder.
                getBuilder.addParam(key, param.get(key));
            }
        }
        //请求数据
        getBuilder.enqueue(new JsonCallBack<Object>((Class)JsonEntityList.class) {
            @Override
            public void onResponse(Call call, Object data) {
                JsonBase result = (JsonBase) data;
                // Cleared first so a new request can start even if the code below throws.
                isloading = false;
                // Success is compared as the text "true". Any other value takes the error branch.
                if (result.Success.equals("true")) {
                    if (listStatus == LIST_HEADER_LOADING) {
                        // A refresh starts from a fresh list and resets the footer, so the old
                        // rows are dropped only once the new page has succeeded.
                        mData = new ArrayList<JsonListItem>();
                        initFooterStatus();
                    }
                    List<JsonListItem> tData = dealNetData(result);
                    // A short page means the server has nothing more. For example, 24 items with
                    // PAGE_SIZE 25 gives FOOTER_NO_MORE. The scroll listener only loads more at
                    // FOOTER_NORMAL, so paging stops. A full page of exactly 25 keeps FOOTER_NORMAL,
                    // so the next page is requested even if it turns out empty.
                    if (tData.size() < PAGE_SIZE) {
                        setFooterStatus(BaseListAdapter.FOOTER_NO_MORE);
                    } else {
                        setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                    }
                    mData.addAll(tData);
                    // upDataUI also stops the spinner and sets LIST_NORMAL.
                    upDataUI();
                } else {
                    // Shows the server's Message and leaves mData unchanged.
                    Utils.showToast(getContext(), result.Message);
                    // A refused footer load frees the footer and steps the page back, as a failure does.
                    if (listStatus == LIST_FOOTER_LOADING) {
                        setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                        pagerIndex--;
                    }
                }
                // Runs on both success and refusal, so the swipe and scroll triggers are re-armed.
                listStatus = LIST_NORMAL;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // On failure a pull-down load only stops the spinner. A footer load stops the
                // spinner of a pull ignored meanwhile, returns the footer to FOOTER_NORMAL and steps
                // the page back, so scrolling to the end requests the same page again.
                if (listStatus == LIST_HEADER_LOADING) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    setFooterStatus(BaseListAdapter.FOOTER_NORMAL);
                    pagerIndex--;
                }
                listStatus = LIST_NORMAL;
                isloading = false;
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });
    }


    /**
     * 根据具体落地业务向服务器请求的Map集合
     */
    public void addParam() {
        // Public so subclasses can add or replace keys. Values are strings, and the page number
        // and size are converted with "" + int.
        param.put("PageIndex", "" + pagerIndex);
        param.put("PageSize", "" + PAGE_SIZE);
        param.put("ColumnId", jsonColumn.ColumnId);
        Date date = new Date(System.currentTimeMillis());
        // The current time is sent as text in java.util.Date's toString format.
        param.put("MaxPublishDate", date.toString());
        // A fixed value sent with every request.
        param.put("StatusId", "2");
    }

    /**
     * Copies the reply's Data into a new list. A null Data gives an empty list, which counts as a
     * short page and sets FOOTER_NO_MORE.
     */
    protected List<JsonListItem> dealNetData(JsonBase result) {
        List<JsonListItem> list = new ArrayList<>();
        JsonEntityList tJson = (JsonEntityList) result;
        if (tJson.Data != null) {
            list.addAll(tJson.Data);
        }
        return list;
    }

    /**
     * Called only after a successful reply. When getHeadView returns null, no header is set on the
     * adapter.
     */
    protected void upDataUI() {

        if (getHeadView() != null) {
            baseListAdapter.setHeaderView(getHeadView());
        }
        listStatus = LIST_NORMAL;

        this.swipeRefreshLayout.setRefreshing(false);
        // The whole accumulated list is handed over on each call.
        baseListAdapter.setData(mData);
    }

    //初始化FooterView如果有多个界面都用，多的栏目可以单独写，修改一些字符串就行
    protected void initFooterStatus() {
        // Delegates to the adapter. Subclasses can override it to change the footer text.
        baseListAdapter.initFooterStatus();
    }

    //设置FooterView的状态同上
    protected void setFooterStatus(int status) {
        // Delegates to the adapter, which decides what the footer row shows for the given status.
        baseListAdapter.setFooterStatus(status);
    }

    /**
     * 获取ViewPager顶部的HeadView，需要单独设置HeadView，需要重写这个方法
     * @return  返回一个View对象
     */
    protected View getHeadView() {
        // The header is inflated without a parent. Its ImageView still has layout params from the
        // inflated layout.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.base_list_header, null);
        ImageView view = (ImageView) headView.findViewById(R.id.base_list_header);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The height is 14/25 of the screen width, multiplied first to keep integer precision. For
        // example, a 1080 px width gives 15120 / 25 = 604 px.
        lp.height = displayMetrics.widthPixels * 14 / 25;
        view.setLayoutParams(lp);
        // Loads the banner from the full URL built by ApiConfig.getUrl, passing image_top_error as
        // the drawable resource argument.
        GlideUtils.showImageView(getContext(), R.drawable.image_top_error, ApiConfig.getUrl(jsonColumn.BannerUrl), view);
        return headView;
    }

    @Override
    public RecyclerView.ViewHolder getMyViewHold() {
        // The adapter calls this for each item row. Each call inflates base_list_item without a
        // parent.
        return new SimpleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null));
    }

    /**
     * 点击子项，进行跳转到详情页面
     * 这个是跳转到包含评论界面，当时新闻相关用到的界面
     * @param position 当前子项所在的对象位置
     * @param data  当前子项中的数据信息
     */
    @Override
    public void OnItemClick(int position, JsonListItem data) {
        // Opens the detail screen with the column title, comments enabled, and the clicked item's
        // ArticleId as "id".
        Intent intent = new Intent(getContext(), BaseDetialActivity.class);
        //标题
        intent.putExtra("title", jsonColumn.Title);
        //是否需要评论
        intent.putExtra("isShowComment", true);
        //具体详情的id
        intent.putExtra("id", data.ArticleId);
        startActivity(intent);
    }

    ////////////////////////////////////////有关搜索界面的操作
    /**
     * 初始化ViewPager中搜索相关的控件布局以及相关的监听事件
     */
    public void initSearch() {
        // Opening the overlay clears the old text, shows the layout and focuses the field before
        // showKeyboard. This way the current focus is the search field when the keyboard is asked
        // for.
        btnSearch = (ImageView) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开搜索界面，进行相关的搜索
                searchText.setText("");
                searchLayout.setVisibility(View.VISIBLE);
                searchText.requestFocus();
                showKeyboard(true);
            }
        });
        //搜索框的搜索布局
        searchBG = view.findViewById(R.id.home_search_bg);
        searchLayout = (LinearLayout) view.findViewById(R.id.home_search_layout);
        btnCannel = (TextView) view.findViewById(R.id.btn_cannel);
        searchLogo = (ImageView) view.findViewById(R.id.search_imgae);
        searchDelete = (ImageView) view.findViewById(R.id.search_delete);
        searchText = (EditText) view.findViewById(R.id.search_text);

        // Keeps the delete icon visible only while the field has text.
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
                } else {
                    // Calls setVisibility only when the icon is not already visible.
                    if (searchDelete.getVisibility() != View.VISIBLE) {
                        searchDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Starts a search when the keyboard's search action is pressed.
        searchText.setOnEditorActionListener(mOnEditorActionListener);

        //点击搜索图标进行搜索
        searchLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchData();
            }
        });
        //搜索内容的删除
        searchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });


        btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭软键盘 并添加取消事件
                searchText.setText("");
                // Hides the overlay and the keyboard. The keyboard-closed listener below would
                // also clear and hide it.
                searchLayout.setVisibility(View.GONE);
                showKeyboard(false);
            }
        });

        searchBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭软键盘 并添加取消事件
                searchText.setText("");
                // Same effect as the cancel button.
                searchLayout.setVisibility(View.GONE);
                showKeyboard(false);
            }
        });

        // Watches searchLayout so that closing the keyboard by any means, such as the back key,
        // also clears and hides the overlay.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(searchLayout);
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
     * 文本搜索监听事件
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search action is always consumed with true, even when searchData refuses an
            // empty keyword. Other actions return false so default handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchData()) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Hides the keyboard only after a search was actually started.
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 搜索具体数据
     */
    protected boolean searchData() {
        // A keyword that is empty after trimming shows a toast, and the overlay stays open.
        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Utils.showToast(getContext(), R.string.keyword_not_empty);
            return false;
        }
        // The overlay is hidden before SearchActivity starts, but the text stays in the field.
        searchLayout.setVisibility(View.GONE);
        //搜索界面就是可定制界面；所以可以根据相关的KEY值，寻找相关的界面，传递相关的参数
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("belongId", jsonColumn.ColumnId);//数据所属栏目Id
        intent.putExtra("keyword", searchText.getText().toString().trim());//具体进行搜索的keyword
        intent.putExtra("title", jsonColumn.Title);//搜索框显示的Title
        startActivity(intent);
        return true;
    }

    /**
     * 具体的软键盘弹出和收回的切换的总控制
     * @param show  true代表弹出软键盘，false代表取消
     */
    protected void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service there is nothing to show or hide.
        if (imm == null) {
            return;
        }

        if (show) {
            //在有焦点的情况下，表示模拟点击输入框
            if (getActivity().getCurrentFocus() != null) {
                //显示输入法，并且传入聚焦view
                imm.showSoftInput(getActivity().getCurrentFocus(), 0);
            } else {
                //如果已显示，则隐藏；如果已隐藏，则显示
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            // Hides the keyboard using the window token of the activity's decor view. If the decor
            // view is not created yet, nothing is done.
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
