/*
 * An article list screen that loads one column's articles from Article/GetArticles, shows them
 * under a header image, and adds an in-page search panel. Intent extras set the header image path
 * and the comment flag for the detail page. addParam builds the request, dealNetData turns the
 * reply into list items, and a row tap opens the detail screen. The title button opens the search
 * panel; cancel, a background tap or closing the keyboard hides it. A non-empty keyword is handed
 * to SearchActivity with the column id and title.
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
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonListItem;
import com.sytevio.siemens_sfll_app.common.SoftKeyboardStateHelper;
import com.sytevio.siemens_sfll_app.common.glideutils.GlideUtils;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonEntityList;
import com.sytevio.siemens_sfll_app.ui.common.SearchActivity;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文章列表基类
 */
public class MySimpleList extends MyBaseList<JsonListItem> {

    /**
     * All search view fields are bound in initSearch, and the title button listener and searchData
     * read searchText and searchLayout, so initSearch must have run before either is used.
     */
    protected TextView btnCannel;//搜索页面的取消按钮
    protected LinearLayout searchLayout;//搜索布局，显示隐藏
    protected View searchBG;//搜索背景，点击无提示无搜索内容用的
    protected ImageView searchLogo;//搜索输入框里的放大镜图标
    protected EditText searchText;//搜索输入框
    protected ImageView searchDelete;//输入框里的删除按钮
    protected ImageView btnSearch;//标题的搜索按钮

    /**
     * Read from the "isShowComment" extra, false when absent, and forwarded unchanged to the
     * detail screen on every row tap.
     */
    protected boolean isShowComment=false;
    /**
     * Path from the "headerUrl" extra, null when missing; getHeadView resolves it through
     * ApiConfig.getUrl before loading the header image.
     */
    protected String headerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取传过来的intent数据
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Set after the base class reads its extras, so this screen always ends with hasTitle
        // false whatever the base assigned.
        hasTitle=false;
        isShowComment=getIntent().getBooleanExtra("isShowComment",false);
        headerUrl=getIntent().getStringExtra("headerUrl");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        btnSearch=(ImageView) findViewById(R.id.btn_search);

        // Opening search always starts from an empty box: clear the text, show the panel, focus
        // the input, then raise the keyboard. Focus comes first so showKeyboard finds a focused
        // view and uses showSoftInput instead of the forced toggle.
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


    /**
     * 初始化界面
     */
    @Override
    protected void initUI() {
        super.initUI();
        // Search views are bound before getNetData starts loading the list.
        this.initSearch();
        this.getNetData();
    }
    /**
     * 初始化搜索
     */
    public void initSearch(){
        searchBG=findViewById(R.id.home_search_bg);
        searchLayout=(LinearLayout)findViewById(R.id.home_search_layout);
        btnCannel=(TextView) findViewById(R.id.btn_cannel);
        searchLogo=(ImageView) findViewById(R.id.search_imgae);
        searchDelete=(ImageView) findViewById(R.id.search_delete);
        searchText=(EditText) findViewById(R.id.search_text);

        // The delete icon follows the text: it is INVISIBLE, keeping its space, when the box is
        // empty, and shown once any character is present. The visibility check avoids setting it
        // again on every keystroke.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()==0){
                    searchDelete.setVisibility(View.INVISIBLE);
                }else{
                    if(searchDelete.getVisibility()!=View.VISIBLE){
                        searchDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        searchText.setOnEditorActionListener(mOnEditorActionListener);
        // The magnifier runs the same search as the keyboard's search key; its boolean result is
        // ignored here.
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
        // Cancel and a background tap behave alike: clear the keyword, hide the panel with GONE,
        // and hide the keyboard.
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
        // The helper watches the search layout. Whenever the keyboard closes, the keyword is
        // cleared and the panel hidden, so dismissing the keyboard also ends the search; the open
        // event is ignored.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(searchLayout);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) { }
            @Override
            public void onSoftKeyboardClosed() {
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Shows a toast and returns false when the keyword is empty or only whitespace. Otherwise it
     * hides the panel, starts SearchActivity with the column id, trimmed keyword and title, and
     * returns true. Example: "  pump " is sent as "pump", while "   " is rejected.
     */
    protected boolean searchData() {

        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Utils.showToast(getContext(), R.string.keyword_not_empty);
            return false;
        } else {
            searchLayout.setVisibility(View.GONE);

            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("belongId", belongId);
            intent.putExtra("keyword", searchText.getText().toString().trim());
            intent.putExtra("title", title);
            startActivity(intent);
            return true;
        }
    }
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * Handles only IME_ACTION_SEARCH and returns false for every other action so default handling
     * goes on. A rejected keyword still consumes the action but leaves the keyboard open for
     * editing; a successful search hides it using the view's window token.
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!searchData()) {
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
     * Returns at once if no input method service is available. To show, it targets the focused
     * view, or falls back to a forced toggle if nothing has focus. To hide, it uses the decor
     * view's window token, and does nothing if the decor view does not exist yet.
     */
    protected void showKeyboard(boolean show) {
        InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr == null) {
            return;
        }
        if (show) {
            if (getCurrentFocus() != null) {
                inputMgr.showSoftInput(getCurrentFocus(), 0);
            } else {
                inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            View decorView = getWindow().peekDecorView();
            if (decorView != null) {
                inputMgr.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }
    @Override
    public Class getElementClass() {
        // The reply is parsed as JsonEntityList, which dealNetData then casts back from JsonBase.
        return JsonEntityList.class;
    }

    /**
     * 请求网络地址
     * @return
     */
    @Override
    protected String getUrl() {
        return ApiConfig.getUrl("Article/GetArticles");
    }

    /**
     * 添加请求网络的参数
     */
    @Override
    public void addParam() {
        // Base parameters go in first, then this column's fields. typeid "0" and StatusId "2" are
        // fixed, and MaxPublishDate is the device's current time as Date.toString() text, taken
        // anew on each call.
        super.addParam();
        param.put("ColumnId",belongId);
        Date date = new Date(System.currentTimeMillis());
        param.put("MaxPublishDate",date.toString());
        param.put("typeid","0");
        param.put("StatusId", "2");
    }

    /**
     * 处理返回的json数据
     * 实现方法：
     * 把BaseJson转换为List<T extends JsonListItem>
     * @param jsonBase
     * @return
     */
    @Override
    protected List<JsonListItem> dealNetData(JsonBase jsonBase) {
        // A reply whose Data is null gives an empty list rather than null.
        List<JsonListItem> data = new ArrayList<>();
        JsonEntityList jsonEntityList = (JsonEntityList) jsonBase;
        if (jsonEntityList.Data != null) {
            data.addAll(jsonEntityList.Data);
        }
        return data;
    }

    @Override
    public void OnItemClick(int position, JsonListItem jsonListItem) {
        // The detail screen receives the list title, the tapped article's ArticleId under "id",
        // and the comment flag.
        Intent intent = new Intent(getContext(), BaseDetialActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", jsonListItem.ArticleId);
        intent.putExtra("isShowComment",isShowComment);
        startActivity(intent);
    }

    /**
     * 固定写法
     * @return
     */
    @Override
    public RecyclerView.ViewHolder getMyViewHold() {
        // Each row inflates base_list_item without a parent, and SimpleViewHolder binds it.
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null);
        return new SimpleViewHolder(view);
    }
    /**
     * 获取顶部View
     * @return
     */
    @Override
    protected View getHeadView() {
        // The header height is the screen width times 14/25 with integer division; for example,
        // 1080 px wide gives 15120/25 = 604 px. The image URL is headerUrl resolved through
        // ApiConfig.getUrl and loaded with GlideUtils.
        View view=LayoutInflater.from(this).inflate(R.layout.base_list_header,null);
        ImageView imageView=(ImageView) view.findViewById(R.id.base_list_header);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.height=dm.widthPixels*14/25;//宽高比
        imageView.setLayoutParams(para);
        GlideUtils.showImageView(getContext(),R.drawable.image_top_error, ApiConfig.getUrl(headerUrl),imageView);
        return view;
    }

    @Override
    protected int getLayout() {
        // This layout must define every title, search and list view id looked up above.
        return R.layout.activity_base_list;
    }


}
