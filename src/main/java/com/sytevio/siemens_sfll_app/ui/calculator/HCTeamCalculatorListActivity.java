/*
 * Adds three radio tabs to TeamCalculatorListActivity; the selected tab decides which team
 * calculator list is loaded and which web page a tap opens. skip holds the current tab. It is not
 * read from the intent here, so the screen always opens on the first tab. The tabs are made
 * unclickable at startup, on a tab switch and on a pull-to-refresh, and dealAfterNet makes them
 * clickable again when a request finishes.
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

public class HCTeamCalculatorListActivity extends TeamCalculatorListActivity

{
	public RadioGroup radioGroup;
	RadioButton tab1,tab2,tab3;
	/**
	 * Values 2 and 3 select tab_2 and tab_3, and any other value behaves like the first tab.
	 */
	public int          skip         = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initUI()
	{
		// The tab fields have to be looked up before setTabClickable and super.initUI use them, or
		// those calls would dereference null buttons.
		initTab();
		// The tabs stay locked until the first load's dealAfterNet.
		setTabClickable(false);
		super.initUI();
	}
	
	protected void initTab()
	{
		radioGroup = (RadioGroup) findViewById(R.id.tab_layout);
		radioGroup.setOnCheckedChangeListener(checkChange);
		tab1 = (RadioButton) findViewById(R.id.tab_1);
		tab2 = (RadioButton) findViewById(R.id.tab_2);
		tab3 = (RadioButton) findViewById(R.id.tab_3);
	}
	public void setTabClickable(boolean isClick){
		tab1.setClickable(isClick);
		tab2.setClickable(isClick);
		tab3.setClickable(isClick);
		
	}
	@Override
	public void dealAfterNet(){
		setTabClickable(true);
	}
	@Override
	protected void onHeaderRefresh() {
		// A refresh locks the tabs like a tab switch, so only one list loads at a time.
		setTabClickable(false);
		super.onHeaderRefresh();
	}
	/**
	 * Clears the shown rows, shows the overlay and locks the tabs before loading the list for the
	 * newly checked tab. An unknown id keeps the current skip.
	 */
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
				case R.id.tab_3:
					skip = 3;
					break;
			}
			//清空数据源
			dataList=new ArrayList<>();
			listAdapter.setData(dataList);
			
			loading.setVisibility(View.VISIBLE);
			setTabClickable(false);
			getNetData();
		}
	};
	@Override
	protected void itemClicked(CalculatorItemBean object)
	{
		Intent intent = new Intent(getContext(), WebViewActivity.class);
		intent.putExtra("id",object.Id);
		// skip 3 opens the HC_STF page, skip 2 opens the HC page, and any other value opens the
		// standard rental page, with a matching localized title.
		if(skip==3){
			intent.putExtra("url", "https://www.portal-host.example/SFLLAPP/calculators/#/HC_STF");
			intent.putExtra("title", StringUtil.getString(R.string.calculator_hc_stf));
		}
		else if (skip == 2) {
			intent.putExtra("url", "https://www.portal-host.example/SFLLAPP/calculators/#/HC");
			intent.putExtra("title", StringUtil.getString(R.string.calculator_hc));
		} else {
			intent.putExtra("url", "https://www.portal-host.example/SFLLAPP/calculators/#/standard/Rental");
			intent.putExtra("title", StringUtil.getString(R.string.calculator_standard));
		}
		startActivity(intent);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_hccalculator_list;
	}
	
	
	
	@Override
	public String getUrl(){
		// Unlike the personal HC list, the endpoint here depends only on the tab and not on the
		// user's role.
		if (skip == 3) {
			return ApiConfig.getUrl("Calculator/ViewSTFCalculatorListToMobile");
		}else if (skip == 2) {
			return ApiConfig.getUrl("Calculator/ViewForfeitingHCListToMobile");
		} else {
			return ApiConfig.getUrl("Calculator/ViewStandardListToMobile");
		}
	}
}
