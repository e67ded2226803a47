/*
 * Base for the app's screens. onCreate locks portrait orientation and sets the layout that
 * getLayout returns. It registers the activity with ActivityManager, then calls getIntentData and
 * then initUI, so initUI can find views and use intent data; onDestroy unregisters it.
 * attachBaseContext passes the context through LanguageManager.setLocal before any resources load.
 */
package com.sytevio.siemens_sfll_app.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sytevio.siemens_sfll_app.common.ActivityManager;
import com.sytevio.siemens_sfll_app.common.LanguageManager;

abstract public class BaseActivity extends AppCompatActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(getLayout());
		ActivityManager.getInstance().addActivity(this);
		getIntentData();
		initUI();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageManager.setLocal(newBase));
	}

	abstract protected int getLayout();

	abstract protected void getIntentData();

	abstract protected void initUI();

	protected void getNetData() {
	}
	protected void upDataUI() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}


	protected Context getContext() {
		return BaseActivity.this;
	}
}
