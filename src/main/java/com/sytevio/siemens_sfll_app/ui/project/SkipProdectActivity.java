/*
 * Reuses the project list with three other status tabs, already_paid_1, refuse and cannel, which
 * send codes 35, 30 and 50. ProjectListActivity opens this screen from its skip button.
 */
package com.sytevio.siemens_sfll_app.ui.project;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sytevio.siemens_sfll_app.R;

public class SkipProdectActivity extends ProjectListActivity {
    public static final int DATA_ALREADY_PAID = 35;
    public static final int DATA_REFUSE = 30;
    public static final int DATA_CANNEL = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are assigned before super.onCreate, so any setup the superclass runs from there
        // already sees three tabs and the first tab's status.
        tabTitle = new int[]{R.string.already_paid_1, R.string.refuse, R.string.cannel};
        dataStatus = DATA_ALREADY_PAID;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSkip = (ImageView) findViewById(R.id.btn_skip);
        // Hidden and given no listener, since this screen is the one that button opens.
        btnSkip.setVisibility(View.GONE);
    }

    @Override
    protected void setDataStatus(int position) {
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
