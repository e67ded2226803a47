/*
 * Builds and drives the app's home screen: a banner carousel with a page indicator, a row of
 * column shortcuts, a list of articles and an overlay search box. One request to the home endpoint
 * fills three lists and a news column held in fields. upDataUI then rebuilds the banner, shortcut
 * row and article list from those fields. The request runs on every onCreateView and on
 * pull-to-refresh, and the isloading flag keeps only one in flight. Clicks read the bean stored as
 * each view's tag to choose which screen to start and what extras to pass.
 */
package com.sytevio.siemens_sfll_app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.sytevio.siemens_sfll_app.bean.JsonArticle;
import com.sytevio.siemens_sfll_app.bean.JsonBanner;
import com.sytevio.siemens_sfll_app.bean.JsonColumn;
import com.sytevio.siemens_sfll_app.bean.JsonColumns;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.NewsColumnCache;
import com.sytevio.siemens_sfll_app.common.SoftKeyboardStateHelper;
import com.sytevio.siemens_sfll_app.common.glideutils.GlideUtils;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonHomeData;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonUser;
import com.sytevio.siemens_sfll_app.ui.common.LeavingMessageActivity;
import com.sytevio.siemens_sfll_app.ui.common.MyBanner;
import com.sytevio.siemens_sfll_app.ui.common.MySwipeRefreshLayout;
import com.sytevio.siemens_sfll_app.ui.common.SearchActivity;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.MyCategoryList;
import com.sytevio.siemens_sfll_app.ui.common.list.MySimpleList;
import com.sytevio.siemens_sfll_app.ui.common.viewpager.ViewPagerActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;
import com.sytevio.siemens_sfll_app.widget.banner.BannerIndex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the click listener for the "more" row and the search icon; other views get their own
 * listeners.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private MyBanner<JsonBanner> banner;
    private BannerIndex bannerIndex;

    /**
     * Root view kept after the first inflation; later onCreateView calls return this same
     * instance, and initSearch looks up its views inside it.
     */
    private View view;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout columnsLayout;
    private LinearLayout articleLayout;
    private LinearLayout articleMore;
    TextView newsTitle;
    private ImageView searchBtn;
    ImageView leavingMessage;


    /**
     * News column from the home response. It stays null until a response carries one and is then
     * kept even if later responses omit it. It supplies the news heading, the target of the "more"
     * list and the title passed when an article is opened.
     */
    JsonColumn Column;

    //========search========
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    protected View searchBG;
    protected TextView btnCannel;
    protected EditText searchText;
    protected ImageView searchDelete;
    protected ImageView searchLogo;
    protected LinearLayout searchLayout;



    /**
     * Handles the keyboard's search key on the search box. That key is always consumed by
     * returning true, but the keyboard is hidden only when searchData accepted the text and
     * started the search; with an empty keyword the toast shows and the keyboard stays up. Other
     * actions return false so the default handling runs.
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 判断是否是搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if(searchData())   {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }

                return true;
            }
            return false;
        }
    };



    /**
     * Shortcut icons picked by position in addColumnsLayout: the first column gets the company
     * icon, the second the product icon, and so on. The column list is therefore expected to hold
     * at most these four entries.
     */
    int[] columnsIcon = new int[]{
            R.drawable.icon_company,
            R.drawable.icon_product,
            R.drawable.icon_solution,
            R.drawable.icon_faq
    };

    /**
     * Opens the screen for a tapped shortcut. Type here is the position string written by
     * addColumnsLayout, not a server value: positions 0 and 3 open an article detail by ArticleId,
     * 1 a simple list and 2 a category list. For vendor or sales users both list cases go to
     * ViewPagerActivity instead, with ArticleType 0 for the simple case and 1 for the category
     * case.
     */
    View.OnClickListener onColumnsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JsonColumns jsonColumns = (JsonColumns) v.getTag();
            JsonUser user = LoginManager.getUser();
            switch (jsonColumns.Type) {
                case "0":
                case "3"://详情
                    Intent intent = new Intent(getContext(), BaseDetialActivity.class);
                    intent.putExtra("title", jsonColumns.Name);
                    intent.putExtra("id", jsonColumns.ArticleId);
                    startActivity(intent);
                    break;
                case "1": //简单导航
                    if(user.RoleType == LoginManager.VANDOR_LOGIN || user.RoleType == LoginManager.SALES_LOGIN) {
                        Intent intent1 = new Intent(getContext(), ViewPagerActivity.class);
                        intent1.putExtra("belongId", jsonColumns.ColumnId);
                        intent1.putExtra("title", jsonColumns.Name);
                        intent1.putExtra("headerUrl",jsonColumns.BannerUrl);
                        intent1.putExtra("ArticleType",0);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(getContext(), MySimpleList.class);
                        intent1.putExtra("belongId", jsonColumns.ColumnId);
                        intent1.putExtra("title", jsonColumns.Name);
                        intent1.putExtra("headerUrl",jsonColumns.BannerUrl);
                        startActivity(intent1);
                    }
                    break;
                case "2": //分类导航
                    if(user.RoleType == LoginManager.VANDOR_LOGIN || user.RoleType == LoginManager.SALES_LOGIN) {
                        Intent intent1 = new Intent(getContext(), ViewPagerActivity.class);
                        intent1.putExtra("belongId", jsonColumns.ColumnId);
                        intent1.putExtra("title", jsonColumns.Name);
                        intent1.putExtra("headerUrl",jsonColumns.BannerUrl);
                        intent1.putExtra("ArticleType",1);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(getContext(), MyCategoryList.class);
                        intent1.putExtra("belongId", jsonColumns.ColumnId);
                        intent1.putExtra("title", jsonColumns.Name);
                        intent1.putExtra("headerUrl",jsonColumns.BannerUrl);
                        startActivity(intent1);
                    }
                    break;
            }
        }
    };

    /**
     * Opens the detail of a tapped article, read from the view tag set in addArticleLayout, with
     * comments enabled and the news column's title as the screen title.
     */
    View.OnClickListener onArticlesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JsonArticle jsonArticle = (JsonArticle) v.getTag();
            Intent intent = new Intent(getContext(), BaseDetialActivity.class);
            intent.putExtra("id", jsonArticle.ArticleId);
            intent.putExtra("isShowComment",true);
            intent.putExtra("title",Column.Title);

            startActivity(intent);
        }
    };

    /**
     * Latest content from the home response. Each list starts empty and is replaced as a whole by
     * getData, never merged.
     */
    List<JsonBanner> jsonBanners = new ArrayList<>();
    List<JsonArticle> jsonArticles = new ArrayList<>();
    List<JsonColumns> jsonColumns = new ArrayList<>();


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and all listener wiring happen only on the first call. Later calls reuse the
        // stored view, so the banner, search and refresh setup are not repeated.
        if(view == null) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_home, container, false);

            banner = (MyBanner<JsonBanner>) view.findViewById(R.id.home_viewpager);
            bannerIndex = (BannerIndex) view.findViewById(R.id.home_banner_index);

            // On first creation no response has arrived, so this is the initial empty list and the
            // indicator starts at zero; upDataUI sets the real count later.
            bannerIndex.setCount(jsonBanners.size());

            banner.initBanner(new MyBanner.IBannerAdapter<JsonBanner>() {
                @Override
                public View getView(Context context, int position, JsonBanner jsonBanner) {
                    View view = View.inflate(context, R.layout.home_banner_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.home_banner_image);
                    // A null banner still gets the inflated item view, only without an image load.
                    if (jsonBanner == null)
                        return view;

                    GlideUtils.showImageView(context, R.drawable.image_list_error, ApiConfig.getUrl(jsonBanner.BannerUrl), imageView);
                    return view;
                }

                @Override
                public void OnItemClicked(int position, JsonBanner data) {
                    // A banner links to an article through ReferenceId, and the banner's name
                    // becomes the detail title.
                    Intent intent = new Intent(getContext(), BaseDetialActivity.class);
                    intent.putExtra("id", data.ReferenceId);
                    intent.putExtra("title", data.Name);
                    startActivity(intent);

                }
            }).setOnBannerChangeListenerr(new MyBanner.OnBannerChangeListener() {
                @Override
                public void OnChengePage(int position) {
                    // Keeps the index dots in step with the page the carousel shows.
                    bannerIndex.setIndex(position);
                }
            });

            swipeRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.home_swipe_container);
            columnsLayout = (LinearLayout) view.findViewById(R.id.home_columns_layout);
            articleLayout = (LinearLayout) view.findViewById(R.id.home_article_layout);
            articleMore = (LinearLayout) view.findViewById(R.id.home_article_more);
            articleMore.setOnClickListener(this);
            newsTitle = (TextView) view.findViewById(R.id.home_news_title);
            searchBtn = (ImageView) view.findViewById(R.id.home_search_imgae);

            leavingMessage = (ImageView) view.findViewById(R.id.home_leaving_message);
            leavingMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LeavingMessageActivity.class);
                    startActivity(intent);
                }
            });
            searchBtn.setOnClickListener(this);

            initSearch();

            initSwipeRefresh();
        }

        // These texts are applied on every onCreateView, including when the cached view is reused.
        // btnCannel is assigned in initSearch, which ran on the first call, so it is set by this
        // point.
        TextView txt_more = (TextView) view.findViewById(R.id.txt_more);
        txt_more.setText(R.string.more);

        TextView searchTextView = (TextView) view.findViewById(R.id.search_text);
        searchTextView.setHint(R.string.home_search_hint);
        btnCannel.setText(R.string.cannel);


        // A fresh load starts each time the view is requested; if one is already running, getData
        // returns without starting another.
        getData();
        return view;
    }

    //==========search===============

    public void initSearch() {

        // Looks up the overlay views inside the root view, so the root must be inflated first. The
        // overlay closes in three ways that all clear the text and hide the layout: the cancel
        // button, a tap on the dim background, and the soft keyboard closing. The first two also
        // hide the keyboard.
        searchBG = view.findViewById(R.id.home_search_bg);
        searchLayout = (LinearLayout) view.findViewById(R.id.home_search_layout);
        btnCannel = (TextView) view.findViewById(R.id.btn_cannel);
        searchLogo = (ImageView) view.findViewById(R.id.search_imgae);
        searchDelete = (ImageView) view.findViewById(R.id.search_delete);
        searchText = (EditText) view.findViewById(R.id.search_text);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text. INVISIBLE rather than GONE
                // keeps its space in the layout, so the box does not shift as text comes and goes.
                if (s.toString().length() == 0) {
                    searchDelete.setVisibility(View.INVISIBLE);
                } else {
                    if (searchDelete.getVisibility() != View.VISIBLE)
                        searchDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        searchText.setOnEditorActionListener(mOnEditorActionListener);


        // Tapping the magnifier runs the same check and launch as the search key but leaves the
        // keyboard as it is.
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
            public void onClick(View view) {
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
                showKeyboard(false);
            }
        });

        searchBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
                showKeyboard(false);
            }
        });

        softKeyboardStateHelper = new SoftKeyboardStateHelper(searchLayout);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Any close of the soft keyboard also clears and hides the overlay, so the overlay
                // is open only while typing.
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Whitespace-only input counts as empty: it shows a toast and returns false without touching
     * the overlay. Otherwise the overlay is hidden, SearchActivity starts with the trimmed keyword
     * and an empty belongId, and true tells callers the search went ahead.
     */
    protected boolean searchData() {

        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Utils.showToast(getContext(), R.string.keyword_not_empty);
            return false;
        }

        searchLayout.setVisibility(View.GONE);
        Intent intent = new Intent(getContext(), SearchActivity.class);


        intent.putExtra("keyword", searchText.getText().toString().trim());
        intent.putExtra("belongId", "");
        startActivity(intent);

        return true;
    }


    /**
     * Shows or hides the soft keyboard for the host activity. Showing targets the focused view
     * when there is one and otherwise forces a toggle. Hiding uses the decor view's window token,
     * and peekDecorView returns a view only if one already exists, so nothing happens before the
     * window is set up. Both paths call getContext and getActivity directly and so need the
     * fragment attached.
     */
    protected void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        if (show) {
            if (getActivity().getCurrentFocus() != null) {
                imm.showSoftInput(getActivity().getCurrentFocus(), 0);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * Inflates the search action into the menu and expands its SearchView at once instead of
     * leaving it as a collapsed icon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setIconified(false); //设置searchView处于展开状态
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 初始化下啦刷新
     */
    private void initSwipeRefresh() {

        // A pull starts the same load as onCreateView; both callbacks in getData stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新

    }

    /**
     * Rebuilds every home section from the fields filled by getData. The index count is set before
     * the banner data so the dots match the new number of pages, and the carousel restarts on
     * those pages. Shortcuts and articles are rebuilt from scratch, not updated in place.
     */
    private void upDataUI() {
        bannerIndex.setCount(jsonBanners.size());
        banner.setData(jsonBanners);
        banner.startCarousel();
        addColumnsLayout();
        addArticleLayout();
        // Until a response brings a news column there is no title to show or column to share.
        if (Column != null) {
            newsTitle.setText(Column.Title);
            NewsColumnCache.setNewsColumn(Column);
        }
    }

    /**
     * 设置功能导航
     */
    private void addColumnsLayout() {

        // Clears and refills the shortcut row. Each column's Type is overwritten with its position
        // and the first column is flagged isCompany, so the click listener's choice follows
        // position, not what the server sent.
        if (jsonColumns != null) {
            columnsLayout.removeAllViews();
            for (int i = 0; i < jsonColumns.size(); i++) {
                View view = View.inflate(getContext(), R.layout.home_columns_item, null);
                LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.home_columns_item_layout);
                TextView textView = (TextView) view.findViewById(R.id.home_columns_item_text);
                ImageView imageView = (ImageView) view.findViewById(R.id.home_columns_item_image);


                imageView.setImageResource(columnsIcon[i]);
                textView.setText(jsonColumns.get(i).Name);
                if(i==0){
                    jsonColumns.get(i).isCompany = true;
                }
                jsonColumns.get(i).Type = ""+i;
                view.setTag(jsonColumns.get(i));
                view.setOnClickListener(onColumnsClickListener);

                // Width 0 with weight 1 splits the row equally: with four columns, each item takes
                // a quarter of the row's width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1.0f;
                layoutParams.width = 0;
                itemLayout.setLayoutParams(layoutParams);

                columnsLayout.addView(view);
            }

        }

    }

    private void addArticleLayout() {

        if (jsonArticles != null) {
            // Clears and refills the article list. Each row loads its summary image through
            // GlideUtils, with the error drawable as fallback, and carries its article as the tag
            // for the click listener.
            articleLayout.removeAllViews();
            for (int i = 0; i < jsonArticles.size(); i++) {
                View view = View.inflate(getContext(), R.layout.home_article_item, null);

                RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.home_article_item);
                TextView titleText = (TextView) view.findViewById(R.id.home_article_item_title);
                TextView dateText = (TextView) view.findViewById(R.id.home_article_item_date);
                ImageView imageView = (ImageView) view.findViewById(R.id.home_article_item_image);
                GlideUtils.showImageView(getContext(), R.drawable.image_list_error,ApiConfig.getUrl(jsonArticles.get(i).SummaryUrl), imageView);
                titleText.setText(jsonArticles.get(i).Title);
                // Parsing and reformatting with the same pattern cuts PublishDate down to its day.
                // DateFormat.parse reads only the leading text it needs, so a value with a
                // trailing time part shows just year-month-day. If parsing fails, the date text
                // keeps whatever the item layout defines.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = format.parse(jsonArticles.get(i).PublishDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null) {
                    dateText.setText(format.format(date));
                }
                view.setTag(jsonArticles.get(i));
                view.setOnClickListener(onArticlesClickListener);
                articleLayout.addView(view);
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The carousel runs only while the fragment is resumed; onPause stops it again.
        banner.startCarousel();

        // Visibility is checked again on every resume, so it follows the current login state: the
        // message button is hidden only for a logged-in sales user.
        if(LoginManager.getIsLogin() && LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN){
            leavingMessage.setVisibility(View.GONE);
        } else {
            leavingMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    /**
     * True while a home request is in flight. getData skips new calls until a callback clears it,
     * so repeated pulls or view re-creations do not stack requests.
     */
    boolean isloading = false;
    private void getData(){
        if(isloading) return;
        isloading = true;
        ApiClient.getInstance().get().url(ApiConfig.getUrl("Home/GetHome")).enqueue(new JsonCallBack<JsonHomeData>(JsonHomeData.class) {
            @Override
            public void onFailure(Call call, Exception e) {
                // On failure only the flag and the spinner are reset; the lists and the views keep
                // the previous data.
                isloading = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call call, JsonHomeData response) {
                isloading = false;
                // Each part is replaced only when the response carries it, so a partial response
                // refreshes just those sections and the rest keep older data.
                if (response.Data.Banners != null) {
                    jsonBanners = response.Data.Banners;
                }
                if (response.Data.Articles != null) {
                    jsonArticles = response.Data.Articles;
                }
                if (response.Data.Columns != null) {
                    jsonColumns = response.Data.Columns;
                }

                if (response.Data.Column != null) {
                    Column = response.Data.Column;
                }

                swipeRefreshLayout.setRefreshing(false);
                // Runs after all fields are assigned, so upDataUI rebuilds the sections from one
                // consistent response.
                upDataUI();
            }

            @Override
            public void onProgress(long currentLength, long totalLength, boolean isDone) {

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's automatic paging while the fragment is not in the foreground;
        // onResume starts it again.
        banner.stopCarousel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_article_more:
                // Column comes from the last successful home response that held one; before that
                // there is no list to open.
                if (Column == null) break;
                // Opens the news column's full list with comments enabled, using the column's
                // banner as the list header.
                Intent intent = new Intent(getContext(), MySimpleList.class);

                intent.putExtra("belongId", Column.ColumnId);
                intent.putExtra("title", Column.Title);
                intent.putExtra("isShowComment", true);
                intent.putExtra("headerUrl",Column.BannerUrl);
                startActivity(intent);
                break;
            case R.id.home_search_imgae:
                // Opens the overlay with an empty box, focuses it and raises the keyboard so
                // typing can start at once. The keyboard-closed listener hides the overlay again
                // when the keyboard goes away.
                searchText.setText("");
                searchLayout.setVisibility(View.VISIBLE);
                searchText.requestFocus();
                showKeyboard(true);
                break;
        }
    }


}
