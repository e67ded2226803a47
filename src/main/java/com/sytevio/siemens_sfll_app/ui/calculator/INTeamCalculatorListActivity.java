/*
 * Extends the team calculator history list with two radio tabs that switch between a standard list
 * and an IN list. The field skip is set by the tab listener. It decides both the endpoint that
 * getUrl returns and the web page and title that itemClicked opens. A tab switch clears the
 * adapter, shows the loading overlay, locks both tabs and reloads through the inherited
 * getNetData. The base class calls dealAfterNet after a response or a failure, and that call
 * unlocks the tabs again.
 */
package com.sytevio.siemens_sfll_app.ui.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CalculatorItemBean;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.ui.common.detail.WebViewActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

import java.util.ArrayList;

public class INTeamCalculatorListActivity extends TeamCalculatorListActivity {

    /**
     * Read by getUrl and itemClicked, where any value other than 2 takes the standard branch;
     * starting at 1 makes the first load, started by super.initUI, use the standard endpoint.
     */
    public int skip = 1; // 1 标准 2 IN
    public RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_incalculator_list;
    }

    @Override
    protected void initUI() {
        // The tab buttons must be looked up before they are locked, and super.initUI goes last
        // because it starts the first fetch, whose callback unlocks them.
        initTab();
        // The tabs stay locked until the first load's dealAfterNet().
        setTabClickable(false);
        super.initUI();
    }


    protected void initTab() {
        radioGroup = (RadioGroup) findViewById(R.id.tab_layout);
        radioGroup.setOnCheckedChangeListener(checkChange);
        tab1 = (RadioButton) findViewById(R.id.tab_1);
        tab2 = (RadioButton) findViewById(R.id.tab_2);
    }

    RadioButton tab1;
    RadioButton tab2;

    public void setTabClickable(boolean clickable){
        tab1.setClickable(clickable);
        tab2.setClickable(clickable);
    }

    RadioGroup.OnCheckedChangeListener checkChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An unknown id leaves skip unchanged, but the list below is still cleared and
            // reloaded.
            switch (checkedId){
                case R.id.tab_1 : skip = 1 ; break;
                case R.id.tab_2 : skip = 2 ; break;
                default:break;
            }

            // The old rows are dropped before the fetch, so the previous tab's records are not
            // shown under the new tab while it loads.
            dataList = new ArrayList<>();
            listAdapter.setData(dataList);
            loading.setVisibility(View.VISIBLE);

            setTabClickable(false);

            getNetData();
        }
    };

    @Override
    public void dealAfterNet() {
        // The base class calls this after both a response and a failure, so a failed load does not
        // leave the tabs locked.
        setTabClickable(true);
    }

    @Override
    protected void onHeaderRefresh() {
        // A refresh locks the tabs like a tab switch, so only one list loads at a time.
        setTabClickable(false);
        super.onHeaderRefresh();
    }

    @Override
    protected void itemClicked(CalculatorItemBean bean) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("id", bean.Id);
        // Matches getUrl: a record from the IN list opens the IN page, and anything else opens the
        // standard page, as in the base class.
        if(skip == 2){
            intent.putExtra("url", "https://www.calc-portal.example/SFLLAPP/calculators/#/IN");
            intent.putExtra("title",  StringUtil.getString(R.string.calculator_in));
        }else {
            intent.putExtra("url","https://www.calc-portal.example/SFLLAPP/calculators/#/standard/Rental");
            intent.putExtra("title",  StringUtil.getString(R.string.calculator_standard));
        }

        startActivity(intent);
    }

    @Override
    public String getUrl() {
        if(skip == 2){
            return ApiConfig.getUrl("Calculator/ViewForfeitingINListToMobile");
        }else{
            return ApiConfig.getUrl("Calculator/ViewStandardListToMobile");
        }
    }

}
