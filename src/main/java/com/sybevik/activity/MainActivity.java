/*
 * Runs the app's main screen, a bottom menu of five tabs over one content area. onCreate stores
 * the fragment manager in a static field, fills the static city list once from the city database
 * and starts the push service. It then wires the five menu buttons to onClick and opens a first
 * tab, either home or the new-car or used-car tab named in the launch extras, before sending a
 * version request. onClick swaps a fresh fragment into main_content and recolours the menu. The
 * collection tab opens a separate activity instead. The reference kept to the home fragment lets
 * onActivityResult put the chosen city on it.
 */
package com.sybevik.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.sybevik.CrashHandler;
import com.sybevik.SybeVikApplication;
import com.sybevik.buynewcar.BuyNewCarFragment;
import com.sybevik.buynewcar.BuyUsedCarFragment;
import com.sybevik.buynewcar.HomeFragment;
import com.sybevik.buynewcar.UserCenterFragment;
import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.util.CityLocator;
import com.sybevik.util.HttpRequest;

import java.util.ArrayList;

/**
 * 主界面：底部菜单切换首页、收藏、新车、二手车、个人中心
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	//所在城市是否在业务范围内
	public static boolean inServiceArea = true;
	//城市选择列表
	public static ArrayList<String> cityNames = new ArrayList<String>();
	/**
	 * Static so other classes can reach it; null until the first onCreate runs, and each new
	 * instance of this activity overwrites it.
	 */
	public static FragmentManager supportFragmentManager;

	//推送服务的key
	static final String PUSH_API_KEY = "sybevik";

	Context appContext;
	ProgressDialog progressDialog;
	Handler handler = new VersionCheckHandler(this);

	TextView homeButton, collectionButton, newCarButton, usedCarButton, userCenterButton;
	/**
	 * Set only while the home tab is showing and null for any other tab, so onActivityResult
	 * updates the city label only when home is on screen.
	 */
	HomeFragment homeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = this;
		// Assigned before onClick(first) below, so the field is already set when the first
		// fragment is created.
		supportFragmentManager = getFragmentManager();
		CrashHandler.getInstance().init(getApplicationContext());
		// A null city becomes an empty string, so code reading it gets a string rather than null.
		if (SybeVikApplication.city == null) {
			SybeVikApplication.city = "";
		}
		loadCityNames();
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PUSH_API_KEY);

		homeButton = (TextView) findViewById(R.id.main_menu_home);
		collectionButton = (TextView) findViewById(R.id.main_menu_collection);
		newCarButton = (TextView) findViewById(R.id.main_menu_newcar);
		usedCarButton = (TextView) findViewById(R.id.main_menu_usedcar);
		userCenterButton = (TextView) findViewById(R.id.main_menu_usercenter);
		homeButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		newCarButton.setOnClickListener(this);
		usedCarButton.setOnClickListener(this);
		userCenterButton.setOnClickListener(this);

		//从收藏夹返回时打开新车或二手车
		TextView first = homeButton;
		// The launch extras pick the first tab: FLAGNEWCAR true gives the new-car tab, false gives
		// the used-car tab, and no such key gives home.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("FLAGNEWCAR")) {
			first = bundle.getBoolean("FLAGNEWCAR") ? newCarButton : usedCarButton;
		}
		// Calling onClick directly, as if tapped, both creates the fragment and highlights the
		// matching menu button.
		onClick(first);

		//检查新版本
		ApkDownloader.startRequest(new HttpRequest("https://203.0.113.10/sybevik/app/get/version.shtml", false, 0x310, (byte) 0), this, new VersionRequestCallback(this));
	}

	/**
	 * 拷贝城市数据库并读出城市列表
	 */
	private void loadCityNames() {
		// When the database cannot be opened, the city list is left as it was.
		SQLiteDatabase db = new CityLocator().openDatabase(this);
		if (db == null) {
			return;
		}
		// The list is static and outlives the activity, so it is filled only while empty; a
		// recreated activity therefore adds no duplicates.
		if (cityNames.isEmpty()) {
			// Reads the name column of every row in the citys table, in the order the query
			// returns them.
			Cursor cursor = db.query("citys", new String[] { "name" }, null, null, null, null, null);
			while (cursor.moveToNext()) {
				cityNames.add(cursor.getString(0));
			}
			cursor.close();
		}
		db.close();
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		// The collection button opens its own screen and returns early, leaving the current
		// fragment and the menu highlight unchanged.
		if (v == collectionButton) {
			startActivity(new Intent(this, MyCollectionFileActivity.class));
			return;
		} else if (v == newCarButton) {
			fragment = new BuyNewCarFragment();
		} else if (v == usedCarButton) {
			fragment = new BuyUsedCarFragment();
		} else if (v == userCenterButton) {
			fragment = new UserCenterFragment();
		} else {
			// Any other view, homeButton included, gives a home fragment; each tap builds a new
			// fragment, so the previous tab's state is not kept.
			fragment = new HomeFragment(new MenuTabListener(this));
		}
		homeFragment = fragment instanceof HomeFragment ? (HomeFragment) fragment : null;
		// v must be one of the five menu TextViews for this cast to hold.
		setMenuBackground((TextView) v);
		// replace removes whatever fragment main_content held before adding the new one.
		getFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
	}

	/**
	 * 选中的菜单变绿，其余恢复灰色
	 */
	void setMenuBackground(TextView button) {
		setMenu(homeButton, R.drawable.menu_home, R.drawable.menu_home_c, button);
		setMenu(collectionButton, R.drawable.menu_collection, R.drawable.menu_collection_c, button);
		setMenu(newCarButton, R.drawable.menu_newcar, R.drawable.menu_newcar_c, button);
		setMenu(usedCarButton, R.drawable.menu_usedcar, R.drawable.menu_usedcar_c, button);
		setMenu(userCenterButton, R.drawable.menu_usercenter, R.drawable.menu_usercenter_c, button);
	}

	private void setMenu(TextView menu, int normal, int checked, TextView button) {
		// Compared by reference: only the button that was passed in gets its checked icon and the
		// fixed opaque green text; all others get the normal icon and the menu text colour.
		boolean selected = menu == button;
		menu.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(selected ? checked : normal), null, null);
		menu.setTextColor(selected ? 0xFF71C986 : getResources().getColor(R.color.a1_menu_text));
	}

	void startDownload(String url) {
		// The download runs on a plain new thread, off the UI thread.
		new Thread(new ApkDownloadTask(this, url)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//选择城市后更新首页的城市
		if (requestCode == 2305 && resultCode == 2305 && homeFragment != null
				&& homeFragment.locationRadio != null) {
			homeFragment.locationRadio.setText(SybeVikApplication.city);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed: instead of closing the activity, it shows a dialog with a
		// prompt, a cancel option and an exit option, and ExitChoiceListener handles the choice.
		// Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ArrayList<String> options = new ArrayList<String>();
			options.add("确定退出吗？");
			options.add("取消");
			options.add("退出");
			new ConfirmLoanDialog(this, new ExitChoiceListener(this), options).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
