/*
 * Variant of the team project list that swaps in three tabs and their own status codes. It sets
 * the starting status, and hides the button that would open this same screen again.
 */
package com.sytevio.siemens_sfll_app.ui.project;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sytevio.siemens_sfll_app.R;

public class SkipTeamProjectListActivity extends TeamProjectListActivity {

    public static final int DATA_ALREADY_PAID = 35;


    public static final int DATA_REFUSE = 30;
    public static final int DATA_CANNEL = 50;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab titles and starting status are assigned before super.onCreate, so they are
        // already in place when the parent's setup runs.
        tabTitle =  new int[]{R.string.already_paid_1, R.string.refuse, R.string.cannel};
        dataStatus = DATA_ALREADY_PAID;
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSkip = (ImageView) findViewById(R.id.btn_skip);
        btnSkip.setVisibility(View.GONE);

    }




    @Override
    protected void setDataStatus(int position) {

        // Maps tab positions 0, 1 and 2 to status codes 35, 30 and 50. Any other position leaves
        // dataStatus unchanged.
        switch (position) {
            case 0:
                dataStatus = DATA_ALREADY_PAID;
                break;
            case 1:
                dataStatus = DATA_REFUSE;
                break;
            case 2:
                dataStatus = DATA_CANNEL;
                break;
        }
    }




}
