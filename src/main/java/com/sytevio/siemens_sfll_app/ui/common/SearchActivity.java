/*
 * Runs a keyword search over articles and shows the hits in the list that MyBaseList provides,
 * opening a detail screen when a row is tapped. getIntentData reads the starting keyword, the
 * column id and the isSolution flag. initTitle wires the search bar and puts the keyword into it.
 * onCreate starts a search at once if a keyword arrived. searchData, the search icon, the keyboard
 * search key and pull-to-refresh all take the text from searchText, and getUrl, addParam,
 * getElementClass and dealNetData supply the request and the result rows to the base list.
 */
package com.sytevio.siemens_sfll_app.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.bean.JsonListItem;
import com.sytevio.siemens_sfll_app.common.NewsColumnCache;
import com.sytevio.siemens_sfll_app.common.OneBtnDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonSearchList;
import com.sytevio.siemens_sfll_app.ui.common.detail.BaseDetialActivity;
import com.sytevio.siemens_sfll_app.ui.common.list.MyBaseList;
import com.sytevio.siemens_sfll_app.ui.common.list.SimpleViewHolder;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchActivity extends MyBaseList<JsonListItem> {
    protected EditText searchText;
    private ImageView searchDelete;
    private ImageView searchLogo;
    private TextView btnCannel;
    /**
     * Chooses between the two endpoints in getUrl; it is read from the intent and false when the
     * extra is absent.
     */
    protected boolean isSolution = false;
    /**
     * Holds only the keyword passed in; later searches read the edit box, not this field.
     */
    public String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keyword is null when the intent has no extra, and TextUtils.isEmpty treats null as
        // empty, so no search starts then.
        if (!TextUtils.isEmpty(keyword)) {
            searchData();
        }
    }

    @Override
    protected void getIntentData() {
        keyword = getIntent().getStringExtra("keyword");
        isSolution = getIntent().getBooleanExtra("isSolution", false);
        belongId = getIntent().getStringExtra("belongId");
        hasTitle = false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initTitle() {
        btnCannel = findViewById(R.id.btn_cannel);
        searchLogo = findViewById(R.id.search_imgae);
        searchDelete = findViewById(R.id.search_delete);
        btnCannel.setOnClickListener(this);
        searchLogo.setOnClickListener(this);
        searchDelete.setOnClickListener(this);
        searchText = findViewById(R.id.search_text);
        // The cursor stays hidden until the user touches the box or types into an empty box.
        searchText.setCursorVisible(false);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box hides the delete icon and cursor; the visibility check shows
                // the cursor only when text first appears, not on every keystroke.
                if (s.toString().length() == 0) {
                    searchDelete.setVisibility(View.INVISIBLE);
                    searchText.setCursorVisible(false);
                } else {
                    if (searchDelete.getVisibility() != View.VISIBLE) {
                        searchText.setCursorVisible(true);
                        searchDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchText.setCursorVisible(true);
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement work as usual.
                return false;
            }
        });
        searchText.setOnEditorActionListener(mOnEditorActionListener);
        // Setting the text fires afterTextChanged, so a non-empty starting keyword already shows
        // the delete icon and cursor.
        searchText.setText(keyword);
    }

    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search key is consumed; returning false for other actions leaves them to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!searchData()) {
                    //若搜索内容为空，不关闭键盘，return true
                    return true;
                }
                // The keyboard is hidden only after a search has really started.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    public Class getElementClass() {
        return JsonSearchList.class;
    }

    @Override
    protected String getUrl() {
        if (isSolution) {
            return ApiConfig.getUrl("Article/GetArticlesAndItems");
        } else {
            return ApiConfig.getUrl("Article/GetArticles");
        }
    }

    @Override
    public void addParam() {
        super.addParam();
        // The trimmed box text is used; searchData and onHeaderRefresh refuse blank text before a
        // request is made.
        param.put("ArticleKeyword", searchText.getText().toString().trim());
        param.put("ColumnId", belongId);
        Date date = new Date(System.currentTimeMillis());
        // Date.toString gives the default Java format with weekday, month name, time and time
        // zone, not an ISO string.
        param.put("MaxPublishDate", date.toString());
        param.put("StatusId", "2");
    }

    @Override
    protected List<JsonListItem> dealNetData(JsonBase base) {
        List<JsonListItem> nlist = new ArrayList<>();
        JsonSearchList mlist = (JsonSearchList) base;
        // A null Data list gives an empty result rather than an exception.
        if (mlist.Data != null) {
            nlist.addAll(mlist.Data);
        }
        // When nothing matches, a tip dialog appears; its click listener does nothing, and the
        // empty list is still returned.
        if (nlist.size() == 0) {
            OneBtnDialog dialog = new OneBtnDialog();
            dialog.show(getContext().getResources().getString(R.string.tips),
                    getContext().getResources().getString(R.string.no_search_data),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, getFragmentManager());
        }
        return nlist;
    }

    @Override
    public RecyclerView.ViewHolder getMyViewHold() {
        return new SimpleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.base_list_item, null));
    }

    @Override
    protected void onHeaderRefresh() {
        // A pull-to-refresh with a blank box shows a toast and ends the refresh through
        // onHeaderRefreshFinish without requesting anything.
        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Utils.showToast(this, R.string.keyword_not_empty);
            onHeaderRefreshFinish();
        } else {
            super.onHeaderRefresh();
        }
    }

    /**
     * Returns false for blank input so the keyboard listener can keep the keyboard open; returns
     * true once the fetch has been started.
     */
    protected boolean searchData() {
        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Utils.showToast(this, R.string.keyword_not_empty);
            return false;
        }
        searchText.setCursorVisible(false);
        // The status is set before getNetData so the base list treats the response as a header
        // load.
        listStatus = LIST_HEADER_LOADING;
        getNetData();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cannel:
                finish();
                break;
            case R.id.search_imgae:
                searchData();
                break;
            case R.id.search_delete:
                // Clearing the text fires afterTextChanged, which also hides the delete icon.
                searchText.setText("");
                searchText.setCursorVisible(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnItemClick(int position, JsonListItem model) {
        Intent intent = new Intent(getContext(), BaseDetialActivity.class);
        intent.putExtra("title", model.ColumnName);
        // Comments are shown only for items whose column matches the column held by
        // NewsColumnCache.
        if (model.ColumnId.equals(NewsColumnCache.getNewsColumnCache().ColumnId)) {
            intent.putExtra("isShowComment", true);
        }
        intent.putExtra("id", model.ArticleId);
        startActivity(intent);
    }
}
