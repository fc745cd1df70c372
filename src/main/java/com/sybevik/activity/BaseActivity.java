/*
 * Base for the app's plain activities. It registers each instance with SybeVikApplication in
 * onCreate and removes it in onDestroy before super runs, and on KitKat and later it makes the
 * status bar translucent.
 */
package com.sybevik.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.sybevik.SybeVikApplication;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SybeVikApplication.addActivity(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void onDestroy() {
		SybeVikApplication.removeActivity(this);
		super.onDestroy();
	}
}
