/*
 * Lists limit applications with status ids "3,4", which the row holder labels as reject and adopt.
 * The list, adapter and loading flow come from SalesLimitsListActivity. Two tabs choose between
 * the by-date and by-province endpoints through skip, and switching tabs clears the list and
 * reloads it. The tabs are locked while a load runs and unlocked in dealAfterNet. A tapped row
 * opens LimitsDetailActivity.
 */
package com.sytevio.siemens_sfll_app.ui.limits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.ApplicationAmountsBean;
import com.sytevio.siemens_sfll_app.bean.CalculatorItemBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.ui.common.detail.WebViewActivity;

import java.util.ArrayList;

public class SalesLimitsHistoryActivity extends SalesLimitsListActivity {

    public RadioGroup radioGroup;
    RadioButton tab1;
    RadioButton tab2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_limits_history;
    }

    @Override
    protected String getStatusId() {
        return "3,4";
    }

    /**
     * A value of 2 selects the by-province endpoint, and any other value selects the by-date one;
     * it starts at 1.
     */
    public int skip = 1;

    @Override
    protected void initUI() {
        // This must run before setTabClickable, which uses tab1 and tab2.
        initTab();
        // The tabs stay locked until the first load's dealAfterNet.
        setTabClickable(false);
        super.initUI();
    }

    RadioGroup.OnCheckedChangeListener checkChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.tab_1:
                    skip = 1;
                    break;
                case R.id.tab_2:
                    skip = 2;
                    break;
            }
            // A new empty list replaces the old tab's rows right away, before the new reply
            // arrives.
            dataList = new ArrayList<>();
            listAdapter.setData(dataList);
            loading.setVisibility(View.VISIBLE);
            setTabClickable(false);
            getNetData();
        }
    };

    protected void initTab() {
        radioGroup = (RadioGroup) findViewById(R.id.tab_layout);
        radioGroup.setOnCheckedChangeListener(checkChange);
        tab1 = (RadioButton) findViewById(R.id.tab_1);
        tab2 = (RadioButton) findViewById(R.id.tab_2);
    }

    @Override
    protected void itemClicked(ApplicationAmountsBean bean) {
        // The extra keys match those read in LimitsDetailActivity.getIntentData.
        Intent intent = new Intent(getContext(), LimitsDetailActivity.class);
        intent.putExtra("ApplicationAmountId", bean.ApplicationAmountsId);
        intent.putExtra("CompanyName", bean.CompanyName);
        startActivity(intent);
    }

    public void setTabClickable(boolean clickable) {
        tab1.setClickable(clickable);
        tab2.setClickable(clickable);
    }

    @Override
    public void dealAfterNet() {
        // The parent's handling runs first, and then the tabs become usable again.
        super.dealAfterNet();
        setTabClickable(true);
    }

    @Override
    protected void onHeaderRefresh() {
        // A refresh locks the tabs like a tab switch, so only one list loads at a time.
        setTabClickable(false);
        super.onHeaderRefresh();
    }

    /**
     * This is an overload for CalculatorItemBean rather than an override; it opens WebViewActivity
     * with the item's Id as the "id" extra.
     */
    protected void itemClicked(CalculatorItemBean bean) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("id", bean.Id);
        startActivity(intent);
    }

    @Override
    public String getUrl() {
        // Read on each load, so a tab change takes effect on the reload that follows it.
        if (skip == 2) {
            return ApiConfig.getUrl("ApplicationAmount/GetApplicationAmountsByProvince");
        } else {
            return ApiConfig.getUrl("ApplicationAmount/GetApplicationAmountsByDate");
        }
    }
}
