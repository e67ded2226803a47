/*
 * Main tabbed screen. A five-button MyRadioGroup swaps fragments into main_framelayout, and the
 * logged-in user's RoleType (and Role, for sales users) decides what tabs 2 and 3 show. Logged-out
 * users tapping tabs 2–5 are sent to LoginActivity with request code 2. onActivityResult sets the
 * role's tab icons after a successful login, while OnUserLogouted and onNewIntent drop cached
 * fragments and reset icons. After each tab change, getItemCount fetches a to-do count, shows it
 * on the badge and passes it to a cached TaskFragment.
 */
package com.sytevio.siemens_sfll_app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiClient;
import com.sytevio.siemens_sfll_app.common.okhttputils.ApiConfig;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonTypeCountList;
import com.sytevio.siemens_sfll_app.ui.fragment.CalculatorFragment;
import com.sytevio.siemens_sfll_app.ui.fragment.CollectionFragment;
import com.sytevio.siemens_sfll_app.ui.fragment.HomeFragment;
import com.sytevio.siemens_sfll_app.ui.fragment.NewFragment;
import com.sytevio.siemens_sfll_app.ui.fragment.PersonalFragment;
import com.sytevio.siemens_sfll_app.ui.fragment.ProjectFragment;
import com.sytevio.siemens_sfll_app.ui.fragment.SMProjectFragment;
import com.sytevio.siemens_sfll_app.ui.fragment.TaskFragment;
import com.sytevio.siemens_sfll_app.ui.personal.LoginActivity;
import com.sytevio.siemens_sfll_app.widget.MyRadioGroup;

import okhttp3.Call;

public class MainActivity extends BaseActivity implements
		PersonalFragment.OnUserLogoutListener {
	private FrameLayout mFrameLayout;
	private CollectionFragment collectionFragment;
	private NewFragment newFragment;
	private ProjectFragment projectFragment;
	private CalculatorFragment calculatorFragment;
	private TaskFragment taskFragment;
	private HomeFragment homeFragment;
	private FragmentManager fragmentManager;
	/**
	 * Static so other classes can reach the home tab; set in initUI and cleared in onDestroy.
	 */
	public static RadioButton  homeRadioBtn;
    private SMProjectFragment smProjectFragment;
	/**
	 * Read only by the home-tab branch, which then resets the tabs if the user is no longer logged
	 * in.
	 */
	public static boolean isSpecial = false;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean isShowing=false;
	/**
	 * Keeps to one to-do count request at a time: set before enqueueing, cleared in both
	 * onResponse and onFailure.
	 */
	public static boolean isGetItemCounting = false;
	RadioButton btnRadio5;
    RadioButton btnRadio2;
    RadioButton btnRadio3;
	PersonalFragment personalFragment;
	
	public RelativeLayout loading;
	public MyRadioGroup radioGroup;
	TextView itemCount;
	JsonTypeCountList result;
	/**
	 * Tab 1 is open to everyone; tabs 2–5 start a login when LoginManager reports no login, and
	 * otherwise show cached fragments that are rebuilt after being nulled.
	 */
	MyRadioGroup.OnCheckedChangeListener checkChange=new MyRadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(MyRadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.main_bottom_tab_radio_1:
				
				fragmentManager.beginTransaction()
						.replace(R.id.main_framelayout, homeFragment).commit();
				//需要注销
				if(isSpecial&&!LoginManager.getIsLogin())
				{
					
					// Cleared first so this reset runs once. Dropping the role fragments makes the
					// next login build fresh ones, and the icons and badge go back to the
					// logged-out look.
					isSpecial=false ;
					taskFragment=null;
					newFragment=null;
					projectFragment=null;
					calculatorFragment=null;
					collectionFragment=null;
					setDrawable(btnRadio5,R.drawable.tabbar_me_logout);
					setDrawable(btnRadio2,R.drawable.main_bottom_tab_task);
					setDrawable(btnRadio3,R.drawable.main_bottom_tab_news);
					itemCount.setVisibility(View.GONE);
				}
				
				break;
			case R.id.main_bottom_tab_radio_2:
				if (!LoginManager.getIsLogin()) {
					Intent intent=new Intent(MainActivity.this,LoginActivity.class);
					// Request code 2 is the one onActivityResult checks; the frame keeps its old
					// fragment until login returns.
					startActivityForResult(intent, 2);
				} else {
					FragmentTransaction ft = fragmentManager.beginTransaction();
					// Customers get NewFragment; sales and vendor users get TaskFragment; any
					// other RoleType leaves the frame unchanged.
					if (LoginManager.getUser().RoleType == LoginManager.CUSTOMER_LOGIN) {
						if (newFragment == null)
							newFragment = new NewFragment();
						ft.replace(R.id.main_framelayout, newFragment).commit();

					} else if (LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN || LoginManager.getUser().RoleType == LoginManager.VANDOR_LOGIN) {
						if (taskFragment == null)
							taskFragment = new TaskFragment();
						ft.replace(R.id.main_framelayout, taskFragment)
								.commit();
					}
				}
				break;
			case R.id.main_bottom_tab_radio_3:
				if (!LoginManager.getIsLogin()) {
					Intent intent=new Intent(MainActivity.this,LoginActivity.class);
					startActivityForResult(intent, 2);
				} else {
					FragmentTransaction ft = fragmentManager.beginTransaction();
					// Customers and vendors get CollectionFragment; sales users get
					// SMProjectFragment when Role is 2, otherwise a ProjectFragment.
					if (LoginManager.getUser().RoleType == LoginManager.CUSTOMER_LOGIN || LoginManager.getUser().RoleType == LoginManager.VANDOR_LOGIN) {
						if (collectionFragment == null)
							collectionFragment = new CollectionFragment();
						ft.replace(R.id.main_framelayout, collectionFragment)
								.commit();
					} else if (LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN) {
						if (LoginManager.getUser().Role==2) {
                            if (smProjectFragment == null)
                                smProjectFragment = new SMProjectFragment();
                            ft.replace(R.id.main_framelayout, smProjectFragment)
                                    .commit();
                        }else{
                            // Not cached: each selection builds a new ProjectFragment, and the
                            // projectFragment field stays unused.
                            ft.replace(R.id.main_framelayout,new ProjectFragment())
                                    .commit();

                        }
					}

				}
				break;
			case R.id.main_bottom_tab_radio_4:
				if (!LoginManager.getIsLogin()) {
					Intent intent=new Intent(MainActivity.this,LoginActivity.class);
					startActivityForResult(intent, 2);
				} else {
					FragmentTransaction ft = fragmentManager.beginTransaction();
					// Same calculator for every role once logged in.
					if (calculatorFragment == null)
						calculatorFragment = new CalculatorFragment();
					ft.replace(R.id.main_framelayout, calculatorFragment)
							.commit();
					
				}
				break;
			case R.id.main_bottom_tab_radio_5:
				if (!LoginManager.getIsLogin()) {
					Intent intent=new Intent(MainActivity.this,LoginActivity.class);
					startActivityForResult(intent, 2);
				} else {
					// personalFragment is built once in initUI and, unlike the role fragments,
					// never nulled.
					fragmentManager.beginTransaction()
							.replace(R.id.main_framelayout, personalFragment).commit();
				}
				break;
			default:
				break;
			}
			// Runs after every change, including ones that only start login; getItemCount returns
			// at once if not logged in.
			getItemCount();
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so initUI has already bound itemCount before the response can
		// update it.
		getItemCount();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		 // Checking home fires the listener, which shows homeFragment; the cached fragments are
		 // then dropped so the next tab visit rebuilds them.
		 homeRadioBtn.setChecked(true);
		 taskFragment=null;
		 newFragment=null;
		 projectFragment=null;
		 calculatorFragment=null;
		 collectionFragment=null;
		 setDrawable(btnRadio5,R.drawable.tabbar_me_logout);
		homeRadioBtn.setChecked(true);
		
	}
	
	@Override
	protected void getIntentData() {

	}


	@Override
	protected void initUI() {
		// Called from BaseActivity.onCreate after setContentView, so these lookups find the
		// layout's views.
		itemCount = (TextView) findViewById(R.id.item_count);
		radioGroup=(MyRadioGroup) findViewById(R.id.main_bottom_tab_radiogroup);
		radioGroup.setOnCheckedChangeListener(checkChange);
		mFrameLayout = (FrameLayout) findViewById(R.id.main_framelayout);
        btnRadio2 = (RadioButton) findViewById(R.id.main_bottom_tab_radio_2);
		btnRadio3 = (RadioButton) findViewById(R.id.main_bottom_tab_radio_3);
		btnRadio5 = (RadioButton) findViewById(R.id.main_bottom_tab_radio_5);
		homeRadioBtn = (RadioButton) findViewById(R.id.main_bottom_tab_radio_1);
		fragmentManager = getSupportFragmentManager();
		// The logout listener lets PersonalFragment call OnUserLogouted.
		personalFragment = new PersonalFragment();
		homeFragment = new HomeFragment();
		personalFragment.setOnUserLogoutListener(this);
		// Shows home directly, without the radio group, so no count fetch comes from the listener
		// here.
		fragmentManager.beginTransaction()
				.replace(R.id.main_framelayout, homeFragment).commit();
			if (LoginManager.getIsLogin()) {
                setDrawable(btnRadio5,R.drawable.main_bottom_tab_5_on);
            }

			// Icons match the fragments the listener picks: customer news/favourite, vendor
			// task/favourite, sales task/news.
			if (LoginManager.getUser().RoleType == LoginManager.CUSTOMER_LOGIN) {
				setDrawable(btnRadio2,R.drawable.main_bottom_tab_news);
				setDrawable(btnRadio3,R.drawable.main_bottom_tab_favourite);
			}
			if (LoginManager.getUser().RoleType == LoginManager.VANDOR_LOGIN) {

				setDrawable(btnRadio2,R.drawable.main_bottom_tab_task);
				setDrawable(btnRadio3,R.drawable.main_bottom_tab_favourite);
			}
			if (LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN) {

				setDrawable(btnRadio2,R.drawable.main_bottom_tab_task);
				setDrawable(btnRadio3,R.drawable.main_bottom_tab_news);
			}
        }

	/**
	 * Returns false whatever LoginManager reports.
	 */
	public boolean isLogin() {
        return false;
	}

	@Override
	public void onClick(View v) {
		// No view IDs are handled, so every click falls to default.
		switch (v.getId()) {

		default:
			break;
		}
	}
	@Override
	protected int getLayout() {
		return R.layout.activity_main;
	}

	//在onActivityResult方法中操作fragment
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to the login started from a tab (code 2) that ended with RESULT_OK.
		if (requestCode == 2 //判断是否为指定的TAG值
				&& resultCode == RESULT_OK) { //判断返回码是否为Activity.RESULT_OK,注意不是你自己写的RESULT_OK


			// Role icons are set only when LoginManager reports a login after returning.
			if(LoginManager.getIsLogin()){
				if (LoginManager.getUser().RoleType == LoginManager.CUSTOMER_LOGIN) {
					setDrawable(btnRadio2,R.drawable.main_bottom_tab_news);
					setDrawable(btnRadio3,R.drawable.main_bottom_tab_favourite);
				}
				if (LoginManager.getUser().RoleType == LoginManager.VANDOR_LOGIN) {

					setDrawable(btnRadio2,R.drawable.main_bottom_tab_task);
					setDrawable(btnRadio3,R.drawable.main_bottom_tab_favourite);
				}
				if (LoginManager.getUser().RoleType == LoginManager.SALES_LOGIN) {

					setDrawable(btnRadio2,R.drawable.main_bottom_tab_task);
					setDrawable(btnRadio3,R.drawable.main_bottom_tab_news);
				}

				if (LoginManager.getIsLogin()) {
	                setDrawable(btnRadio5,R.drawable.main_bottom_tab_5_on);
	            }else{
	    			setDrawable(btnRadio5,R.drawable.tabbar_me_logout);
	            }
			}
			// Selecting home goes through the listener, which also triggers getItemCount with the
			// new login.
			homeRadioBtn.setChecked(true);

		}
	}
	protected void setDrawable(RadioButton bt,int id)
	{
		// setBounds is needed because setCompoundDrawables draws with the drawable's own bounds; a
		// 48×48 minimum size gives bounds (0, 0, 48, 48).
		Drawable dr=getResources().getDrawable(id);
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		// Puts the icon in the top slot, above the text, and clears the other three.
		bt.setCompoundDrawables(null, dr, null, null);
	}
	@Override
	public void OnUserLogouted() {
		 taskFragment=null;
		 newFragment=null;
		 projectFragment=null;
		 calculatorFragment=null;
		 collectionFragment=null;
		 setDrawable(btnRadio5,R.drawable.tabbar_me_logout);
			setDrawable(btnRadio2,R.drawable.main_bottom_tab_task);
			setDrawable(btnRadio3,R.drawable.main_bottom_tab_news);
			homeRadioBtn.setChecked(true);
		 itemCount.setVisibility(View.GONE);
	}

	protected void getItemCount() {
		// No request while logged out, so the badge keeps whatever state it had.
		if (!LoginManager.getIsLogin()) {
			return;
		}
		if (!isGetItemCounting) {
			isGetItemCounting=true;
		} else {
			return;
		}
		// GET to the to-do count endpoint, parsed into JsonTypeCountList.
		ApiClient.getInstance().get()
				.url(ApiConfig.getUrl("Home/GetToDoItemCount"))
				.enqueue(new JsonCallBack<JsonTypeCountList>(JsonTypeCountList.class) {
					@Override
					public void onResponse(Call call,
							JsonTypeCountList countData) {
						// Guard released before parsing, so a later call can start a new request.
						isGetItemCounting=false;
				        result = countData;
						// Success and Count are compared as strings: Count "0" hides the badge,
						// while "3" shows it with text "3".
						if (result.Success.equals("true")) {

							if (result.Count.equals("0")) {
								itemCount.setVisibility(View.GONE);
							}else {
								itemCount.setVisibility(View.VISIBLE);
								itemCount.setText(result.Count);
							}
							// Only an already-created TaskFragment gets the count; one created
							// later does not get this result.
							if (taskFragment!=null) {
								taskFragment.setCount(countData);
							}
						}

					}

					@Override
					public void onFailure(Call request,Exception e) {
						// On failure only the guard is released; the badge stays as it was.
						isGetItemCounting=false;
					}

					@Override
					public void onProgress(long progress, long total,
							boolean done) {
					}
				});
	}
	@Override
	protected void onResume() {
		isShowing=true;
		
		super.onResume();
	}
	@Override
	protected void onPause() {
		isShowing=false;
		
		super.onPause();
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The static reference is cleared so it does not keep this activity's view after
		// destruction.
		homeRadioBtn=null;
	}

}
