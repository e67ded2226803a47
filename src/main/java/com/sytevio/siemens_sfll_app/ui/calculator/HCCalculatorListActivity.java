/*
 * Adds three radio tabs to the standard calculator list; the selected tab decides which history
 * list is loaded and which web page a tap opens. skip holds the current tab and drives both getUrl
 * and itemClicked, and the starting tab comes from the "index" intent extra. Whenever a request is
 * pending, including the first load, a tab switch and a pull-to-refresh, the tabs are made
 * unclickable, and dealAfterNet makes them clickable again.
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

public class HCCalculatorListActivity  extends CalculatorListActivity
{
	public RadioGroup radioGroup;
	RadioButton tab1,tab2,tab3;
	/**
	 * Values 2 and 3 select tab_2 and tab_3. Any other value, including 0 when the "index" extra
	 * is missing, behaves like the first tab in getUrl and itemClicked.
	 */
	public int          skip         = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void getIntentData() {
		skip = getIntent().getIntExtra("index",0);
	}
	@Override
	protected void initUI()
	{
		// initTab has to run before super.initUI, because that call ends in initDate, which uses
		// tab2, tab3 and setTabClickable.
		initTab();
		super.initUI();
	}
	
	@Override
	protected void initDate()
	{
		// For skip 2 or 3, checking the radio button fires checkChange, which clears the list,
		// locks the tabs and loads the data, so no direct load is needed here. Every other value
		// loads straight away with the current skip.
		switch (skip) {
			case 2:
				tab2.setChecked(true);
				break;
			case 3:
				tab3.setChecked(true);
				break;
			default:
				loading.setVisibility(View.VISIBLE);
				setTabClickable(false);
				getNetData();
				break;
		}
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
	 * The old tab's rows are cleared before the request, so they never appear under the new tab
	 * while it loads. An unknown checkedId leaves skip unchanged and reloads the same list.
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
		// standard rental page, each with its own localized title.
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
		// Each tab has two endpoints. Users whose Role equals 2 get the SalesManager variant, and
		// all other roles get the general one.
		if (skip == 3) {
			if (LoginManager.getUser().Role== 2) {
				return ApiConfig.getUrl("Calculator/SalesManagerViewMySTFListForMobile");
			}
			return ApiConfig.getUrl("Calculator/ViewSTFCalculatorListToMobile");
		}else if (skip == 2) {
			if (LoginManager.getUser().Role== 2) {
				return ApiConfig.getUrl("Calculator/SalesManagerViewMyForfeitingHCListForMobile");
			}
			return ApiConfig.getUrl("Calculator/ViewForfeitingHCListToMobile");
		
		} else {
			if (LoginManager.getUser().Role== 2) {
				return ApiConfig.getUrl("Calculator/SalesManagerViewMyStandardListForMobile");
			}
			return ApiConfig.getUrl("Calculator/ViewStandardListToMobile");
		}
	}
}
