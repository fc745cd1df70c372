/*
 * Shows the splash layout and posts a delayed message to SplashHandler; the handler can call
 * goHome or goGuide, and both open the main screen and close this one.
 */
package com.sybevik.ui;

import android.content.Intent;
import android.os.Bundle;

import com.sybevik.activity.BaseActivity;
import com.sybevik.activity.MainActivity;
import com.sybevik.leapfrogcar.R;

/**
 * 启动页，停留片刻后进入主界面
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The handler gets message code 1000 after 2000 ms.
		new SplashHandler(this).sendEmptyMessageDelayed(1000, 2000);
	}

	void goHome() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing the splash keeps the back key in the main screen from returning to it.
		finish();
	}

	// 没有引导页，同样进入主界面
	void goGuide() {
		goHome();
	}
}
