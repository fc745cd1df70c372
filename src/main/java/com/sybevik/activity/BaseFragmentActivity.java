/*
 * Gives screens built on the support library's FragmentActivity the same behavior as BaseActivity:
 * registration with SybeVikApplication in onCreate, removal before super.onDestroy, and a
 * translucent status bar on KitKat and later.
 */
package com.sybevik.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.sybevik.SybeVikApplication;

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SybeVikApplication.addActivity(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void onDestroy() {
		SybeVikApplication.removeActivity(this);
		super.onDestroy();
	}
}
