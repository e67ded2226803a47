/*
 * Shows the grouped inquiry list for status "2" instead of "3". It adds a title button that opens
 * the base status-3 list and opens a task detail screen for each row, refetching when that screen
 * returns OK.
 */
package com.sytevio.siemens_sfll_app.ui.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.InquiryBean;

public class SalesInquiryListActivity extends InquiryListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The skip button opens the plain InquiryListActivity on top of this screen.
        btnSkip = (ImageView) findViewById(R.id.btn_skip);
        btnSkip.setVisibility(View.VISIBLE);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InquiryListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void itemClicked(InquiryBean bean){
        // Started for a result so that a change made on the detail screen can trigger a reload
        // here.
        Intent intent = new Intent(getContext(), TaskInquiryDetailActivity.class);
        intent.putExtra("InquiryId", bean.ID);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches on any RESULT_OK, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            getNetData();
        }
    }

    @Override
    public String getStatusId(){
        return "2";
    }

}
