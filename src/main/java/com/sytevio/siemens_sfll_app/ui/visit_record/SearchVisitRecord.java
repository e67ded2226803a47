/*
 * Turns the visit-record list into a company-name search. The keyword comes from the "keyword"
 * intent extra or from the search box. getNetData loads only when the keyword is non-empty, and
 * each request sends the box's current trimmed text as CompanyName. initTitle replaces the
 * parent's title with a search bar: the search icon starts a search, the clear icon empties the
 * box, and the cancel button closes the screen. dealAfterNet shows a tips dialog when the loaded
 * list is empty.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.OneBtnDialog;
import com.sytevio.siemens_sfll_app.utils.Utils;

public class SearchVisitRecord extends VisitRecord {
    /**
     * Starts empty; it is set from the intent and again on every accepted search.
     */
    public String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        keyword = getIntent().getStringExtra("keyword");
    }

    @Override
    protected void getNetData() {
        // Loads only when the keyword, from the intent or from the last search, is non-empty. A
        // null keyword counts as empty.
        if (!TextUtils.isEmpty(keyword)) {
            super.getNetData();
        }
    }

    @Override
    protected void initTitle() {
        // Does not call super, so the parent's title setup is replaced by this search bar.
        btnCannel = (TextView) findViewById(R.id.btn_cannel);
        searchLogo = (ImageView) findViewById(R.id.search_imgae);
        searchDelete = (ImageView) findViewById(R.id.search_delete);
        btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchData();
            }
        });
        searchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box fires the text watcher, which hides this icon again.
                searchText.setText("");
                searchText.setCursorVisible(false);
            }
        });

        searchText = (EditText) findViewById(R.id.search_text);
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
                // The clear icon shows only while the box has text. The cursor is turned on when
                // text first appears and hidden when the box is emptied.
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
                // Returns false so the touch still reaches the EditText for its normal handling.
                searchText.setCursorVisible(true);
                return false;
            }
        });
        searchText.setOnEditorActionListener(mOnEditorActionListener);
        // Set after the watcher is attached, so a non-empty intent keyword also reveals the clear
        // icon.
        searchText.setText(keyword);
    }

    @Override
    public void dealAfterNet() {
        // Zero rows after a load shows the no-data dialog; its button handler is empty.
        if (dataList.size() == 0) {
            OneBtnDialog dialog = new OneBtnDialog();
            dialog.show(getContext().getResources().getString(R.string.tips),
                    getContext().getResources().getString(R.string.no_search_data), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, getFragmentManager());

        }
    }

    @Override
    protected boolean searchData() {
        // Blank or whitespace-only input is refused with a toast, and the method returns false.
        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Utils.showToast(this, R.string.keyword_not_empty);
            return false;
        }
        searchText.setCursorVisible(false);
        // keyword is stored before getNetData runs so that getNetData's non-empty check passes.
        keyword = searchText.getText().toString().trim();
        listStatus = LIST_HEADER_LOADING;
        getNetData();
        return true;
    }

    @Override
    public void addParam() {
        super.addParam();
        // Reads the box rather than keyword, so the value sent is the box's trimmed text at the
        // moment the request is built.
        param.put("CompanyName", searchText.getText().toString().trim());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_visit_record;
    }
}
