/*
 * Adds two radio tabs to the standard calculator list: the first for the standard list and the
 * second for the IN list. skip holds the current tab and drives getUrl and itemClicked, and the
 * starting tab comes from the "index" intent extra. The tabs are made unclickable while a request
 * is pending and clickable again in dealAfterNet.
 */
package com.sytevio.siemens_sfll_app.ui.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CalculatorItemBean;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.ui.common.detail.WebViewActivity;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

import java.util.ArrayList;

public class INCalculatorListActivity extends CalculatorListActivity
{
	public RadioGroup radioGroup;
	RadioButton tab1,   tab2;
	/**
	 * Only the value 2 selects the IN tab; 1, 0 or any other value is treated as the standard tab.
	 */
	public int          skip         = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initUI()
	{
		// initTab has to run first, because super.initUI calls initDate, which uses tab2 and
		// setTabClickable.
		initTab();
		super.initUI();
	}
	
	
	@Override
	protected void initDate()
	{
		// Checking tab2 fires checkChange, which clears the list, locks the tabs and loads the
		// data. Any other skip value loads the standard list here directly.
		if (skip == 2) {
			tab2.setChecked(true);
		}else {
			loading.setVisibility(View.VISIBLE);
			setTabClickable(false);
			getNetData();
		}
	}
	
	@Override
	protected void getIntentData() {
		// A missing "index" extra gives 0, which initDate, getUrl and itemClicked all handle as
		// the standard tab.
		skip = getIntent().getIntExtra("index",0);
	}
	protected void initTab()
	{
		radioGroup = (RadioGroup) findViewById(R.id.tab_layout);
		radioGroup.setOnCheckedChangeListener(checkChange);
		tab1 = (RadioButton) findViewById(R.id.tab_1);
		tab2 = (RadioButton) findViewById(R.id.tab_2);
	}
	public void setTabClickable(boolean isClick){
		tab1.setClickable(isClick);
		tab2.setClickable(isClick);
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
	 * Each switch clears the shown rows and locks both tabs until dealAfterNet, so a second switch
	 * can't start another request while one is pending.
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
		// skip 2 opens the IN calculator page, and any other value opens the standard rental page,
		// each with its localized title.
		if (skip == 2) {
			intent.putExtra("url", "https://www.portal-host.example/SFLLAPP/calculators/#/IN");
			intent.putExtra("title", StringUtil.getString(R.string.calculator_in));
		} else {
			intent.putExtra("url", "https://www.portal-host.example/SFLLAPP/calculators/#/standard/Rental");
			intent.putExtra("title", StringUtil.getString(R.string.calculator_standard));
		}
		startActivity(intent);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_incalculator_list;
	}
	
	
	
	@Override
	public String getUrl(){
		// For both tabs, users whose Role equals 2 get the SalesManager endpoint for their own
		// records and all other roles get the general list.
		if (skip == 2) {
			if (LoginManager.getUser().Role== 2) {
				return ApiConfig.getUrl("Calculator/SalesManagerViewMyForfeitingINListForMobile");
			}
			return ApiConfig.getUrl("Calculator/ViewForfeitingINListToMobile");
		} else {
			if (LoginManager.getUser().Role== 2) {
				return ApiConfig.getUrl("Calculator/SalesManagerViewMyStandardListForMobile");
			}
			return ApiConfig.getUrl("Calculator/ViewStandardListToMobile");
		}
	}
}
