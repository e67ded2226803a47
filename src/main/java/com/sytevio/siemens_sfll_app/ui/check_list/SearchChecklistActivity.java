/*
 * A search screen built on `CheckListActivity` that filters checklists by a company-name keyword
 * instead of loading everything at once. The keyword first comes from the intent and later from
 * the search field; fetching is skipped while it is empty. After a load, a dialog reports when
 * nothing matched. `param`, `dataList`, `searchText`, `listStatus` and the editor action listener
 * are inherited from the parent.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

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

public class SearchChecklistActivity extends CheckListActivity {

    public String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads only the keyword; a missing extra gives null, which the `TextUtils.isEmpty` checks
     * treat as empty.
     */
    @Override
    protected void getIntentData() {
        keyword = getIntent().getStringExtra("keyword");
    }

    /**
     * With no keyword, opening the screen loads nothing until a search is made.
     */
    @Override
    protected void getNetData() {
        if(!TextUtils.isEmpty(keyword))
            super.getNetData();
    }

    /**
     * Sends the inherited status id together with the keyword as the company-name filter.
     */
    @Override
    public  void addParam(){
        param.put("StatusId", getStatusId());
        param.put("CompanyName",keyword);
    }

    @Override
    protected  void initTitle(){
        btnCannel = (TextView) this.findViewById(R.id.btn_cannel);
        searchLogo = (ImageView) this.findViewById(R.id.search_imgae);
        searchDelete = (ImageView) this.findViewById(R.id.search_delete);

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
                // Clearing the text fires the watcher below, which hides this delete icon.
                searchText.setText("");
                searchText.setCursorVisible(false);
            }
        });

        searchText = (EditText) this.findViewById(R.id.search_text);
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

                // The delete icon is shown only while there is text, and the cursor is turned on
                // when text first appears.
                if(s.toString().length()==0)
                {
                    searchDelete.setVisibility(View.INVISIBLE);
                    searchText.setCursorVisible(false);
                }
                else {
                    if(searchDelete.getVisibility()!=View.VISIBLE) {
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
                // Returning false lets the field handle the touch as usual.
                return false;
            }
        });
        searchText.setOnEditorActionListener(mOnEditorActionListener) ;
        // Set after the watcher is attached, so a keyword from the intent already shows the delete
        // icon.
        searchText.setText(keyword);
    }

    @Override
    public  void dealAfterNet(){
        // An empty result opens a one-button notice whose button takes no further action.
        if(dataList.size()==0)
            new OneBtnDialog().show(getContext().getResources().getString(R.string.tips), getContext().getResources().getString(R.string.no_search_data),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, getFragmentManager());
    }

    /**
     * A blank field gives a toast and returns false. Otherwise the trimmed text becomes the
     * keyword, the list is put into its header-loading state, and the data is fetched again.
     */
    @Override
    protected boolean searchData()
    {
        if(TextUtils.isEmpty(searchText.getText().toString().trim()))
        {
            Utils.showToast(getContext(), R.string.keyword_not_empty);
            return false;
        }
        searchText.setCursorVisible(false);
        keyword = searchText.getText().toString().trim();
        listStatus = LIST_HEADER_LOADING;
        getNetData();
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_checklist;
    }
}
