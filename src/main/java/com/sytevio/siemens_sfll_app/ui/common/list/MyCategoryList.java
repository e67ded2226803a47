/*
 * Lists the articles of one column, grouped by their Type under floating bars, below a header
 * image, with a search overlay that hands the keyword to SearchActivity. getIntentData turns
 * grouping on and the load-more footer off, initUI builds the base list and the search overlay and
 * fetches the data at once, and dealNetData unpacks the JsonSolutionList reply for MyBaseList to
 * show. The overlay is opened by the search button and closed by the cancel button, a tap on its
 * background or the keyboard closing, each of which also clears the typed text. Because addParam
 * sends only ColumnId, one request fetches the column.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.sytevio.siemens_sfll_app.bean.JsonArticle;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.SoftKeyboardStateHelper;
import com.sytevio.siemens_sfll_app.common.glideutils.GlideUtils;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonSolutionList;
import com.sytevio.siemens_sfll_app.ui.common.SearchActivity;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyCategoryList extends MyBaseList<JsonArticle> {

    protected ImageView btnSearch;
    /**
     * Backdrop of the search overlay; a tap on it closes the search.
     */
    protected View searchBG;
    protected LinearLayout searchLayout;
    protected EditText searchText;
    protected TextView btnCannel;
    protected ImageView searchLogo;
    protected ImageView searchDelete;

    /**
     * Path of the header image, null when the extra is missing.
     */
    protected String headerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        // Must contain the views that both MyBaseList and this class look up by id.
        return R.layout.activity_base_list;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Set here so initRecyclerView adds the group bars and neither a footer nor a scroll
        // listener.
        hasTitle = true;
        hasMore = false;
        headerUrl = getIntent().getStringExtra("headerUrl");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the overlay empty, focuses the field and shows the keyboard for it.
                searchText.setText("");
                searchLayout.setVisibility(View.VISIBLE);
                searchText.requestFocus();
                showKeyboard(true);
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        initSearch();
        // Fetched here, after initSearch, so the first load needs no pull.
        getNetData();
    }

    public void initSearch() {
        searchBG = findViewById(R.id.home_search_bg);
        searchLayout = (LinearLayout) findViewById(R.id.home_search_layout);
        btnCannel = (TextView) findViewById(R.id.btn_cannel);
        searchLogo = (ImageView) findViewById(R.id.search_imgae);
        searchDelete = (ImageView) findViewById(R.id.search_delete);
        searchText = (EditText) findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete icon shows only while the field has text.
                if (editable.toString().length() == 0) {
                    searchDelete.setVisibility(View.INVISIBLE);
                } else {
                    if (searchDelete.getVisibility() != View.VISIBLE) {
                        searchDelete.setVisibility(View.VISIBLE);
                    }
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

        //键盘显示或者隐藏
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

    private SoftKeyboardStateHelper softKeyboardStateHelper;

    /**
     * 弹出键盘后点击搜索
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Handles only the IME search action; an empty keyword keeps the keyboard open, and
            // true consumes the action either way.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!searchData()) {
                    return true;
                }
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) v
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only after a search was launched.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    protected boolean searchData() {
        // The keyword is trimmed first, so whitespace-only input counts as empty and shows a toast
        // instead of searching.
        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Utils.showToast(getContext(), R.string.keyword_not_empty);
            return false;
        }
        // The overlay is hidden before SearchActivity starts; the keyword, column id and title go
        // with it.
        searchLayout.setVisibility(View.GONE);
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("belongId", belongId);
        intent.putExtra("isSolution", true);
        intent.putExtra("keyword", searchText.getText().toString().trim());
        intent.putExtra("title", title);
        startActivity(intent);
        return true;
    }

    /**
     * 显示或隐藏键盘
     *
     * @param show
     */
    protected void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            // With a focused view the keyboard is shown for it; otherwise it is toggled on with
            // SHOW_FORCED.
            if (getCurrentFocus() != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
            } else {
                // 参数说明 ToggleSoftInput(int showFlags, int hideFlags)
                // showFlags:显示软键盘的标志位，0 or SHOW_IMPLICIT or SHOW_FORCED
                // SHOW_IMPLICIT:默认，即隐式查询是否要显示软键盘，对于用户，相当于不设置此标志位
                // SHOW_FORCED:表面用户的强制意图，即用户通知IMF显示软键盘，就是弹出软键盘。
                // hideFlags:隐藏软键盘的标志位，0 or HIDE_IMPLICIT_ONLY or HIDE_NOT_ALWAYS
                // HIDE_IMPLICIT_ONLY:隐式查询是否要隐藏软键盘，对于IMF来说，这个就是默认值。即是否按下了MENU键，这是默认值
                // HIDE_NOT_ALWAYS:表示强制用户隐藏软键盘，就是强制点击的View隐藏软键盘
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            // peekDecorView is null before the window's decor exists; then nothing is hidden.
            View view = getWindow().peekDecorView();
            if (view != null) {
                // 参数说明 hideSoftInputFromWindow(IBinder windowToken, int flags)
                // flag:隐藏软键盘的标志位，可选0 or HIDE_IMPLICIT_ONLY or HIDE_NOT_ALWAYS
                // HIDE_IMPLICIT_ONLY:隐式查询是否要隐藏软键盘，对于IMF来说，这个就是默认值。即是否按下了MENU键，这是默认值
                // HIDE_NOT_ALWAYS:表示强制用户隐藏软键盘，就是强制点击的View隐藏软键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public Class getElementClass() {
        // Reply type for MyBaseList's parser; dealNetData casts back to it.
        return JsonSolutionList.class;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getUrl("Home/GetColumnAndArticle");
    }

    @Override
    public void addParam() {
        // Overrides without super, so no PageIndex or PageSize is sent; with hasMore false no
        // second page is asked for.
        param.put("ColumnId", belongId);
    }

    @Override
    protected List<JsonArticle> dealNetData(JsonBase jsonObject) {
        List<JsonArticle> list = new ArrayList<JsonArticle>();
        JsonSolutionList data = (JsonSolutionList) jsonObject;
        // A null Data yields an empty list, which after a refresh leaves the screen empty.
        if (data.Data != null) {
            list.addAll(data.getSolutionItems());
        }
        return list;
    }

    @Override
    public void OnItemClick(int position, JsonArticle data) {
        // Unlike the search launch, no isSolution extra is set here.
        Intent intent = new Intent(getContext(), BaseDetialActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", data.ArticleId);
        startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder getMyViewHold() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null);
        return new SolutionViewHolder(view);
    }

    @Override
    public String getInitial(int position) {
        // Each row's Type is its group label; preOperation compares neighbours case-insensitively,
        // so it must not be null.
        return mData.get(position).Type;
    }

    @Override
    protected View getHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.base_list_header, null);
        ImageView header = headView.findViewById(R.id.base_list_header);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Header height is 14/25 of the screen width, e.g. 1080 px gives 15120 / 25 = 604 px after
        // integer division.
        params.height = dm.widthPixels * 14 / 25;
        header.setLayoutParams(params);
        // Loaded from headerUrl resolved through ApiConfig.getUrl, with image_top_error also
        // passed to GlideUtils.
        GlideUtils.showImageView(getContext(), R.drawable.image_top_error, ApiConfig.getUrl(headerUrl), header);
        return headView;
    }

}
