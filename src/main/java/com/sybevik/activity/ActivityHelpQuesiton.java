/*
 * Static help page showing common questions from its layout. Only the title is set in code, and
 * the top-right frame is hidden. The return button is the only click handled and finishes the
 * activity. Analytics page tracking starts on resume and ends on pause.
 */
package com.sybevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.leapfrogcar.R;

public class ActivityHelpQuesiton extends BaseActivity implements View.OnClickListener {

	ImageView systemBarImage;
	TextView titleView;
	FrameLayout rightFrame;
	ImageButton returnButton;

	@Override
	public void onClick(View v) {
		// Only the return button registers this listener, so the switch has a single case.
		switch (v.getId()) {
		case R.id.menutop_btnreturn:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_qa);

		systemBarImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
		// Hides the system bar image under the legacyLayout flag.
		if (SybeVikApplication.legacyLayout) {
			systemBarImage.setVisibility(View.GONE);
		}
		returnButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		rightFrame = (FrameLayout) findViewById(R.id.frametopright);
		titleView = (TextView) findViewById(R.id.menutop_title);
		rightFrame.setVisibility(View.GONE);
		titleView.setText("常见问题");

		returnButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page name must match the one used in onResume.
		AnalyticsAgent.onPageEnd("HelpcenterQuestion");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("HelpcenterQuestion");
		AnalyticsAgent.onResume(this);
	}

}
