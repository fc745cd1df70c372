/*
 * Help menu screen linking to four sub-pages: the new-car loan process, the second-hand car loan
 * process, common questions and about. Every row click goes through one onClick switch on the view
 * id, which starts the matching activity without expecting a result; the return button finishes.
 * The top bar is set up like the sibling screens: the right frame is hidden, and the system bar
 * image is hidden when the application's legacyLayout flag is set.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.leapfrogcar.R;

public class ActivityHelpCenter extends BaseActivity implements View.OnClickListener {

	ImageView systemBarImage;
	TextView titleView;
	FrameLayout rightFrame;
	ImageButton returnButton;
	RelativeLayout newCarLoanItem;
	RelativeLayout secondCarLoanItem;
	RelativeLayout qaItem;
	RelativeLayout aboutItem;

	@Override
	public void onClick(View v) {
		// Ids without a case fall through with no action. A new row needs both a case here and a
		// setOnClickListener call in onCreate.
		switch (v.getId()) {
		case R.id.menutop_btnreturn:
			this.finish();
			break;
		case R.id.relative_help_newcarloan:
			// A plain startActivity keeps this screen on the back stack, so returning from a
			// sub-page lands here again.
			startActivity(new Intent(this, ActivityHelpNewCarLoan.class));
			break;
		case R.id.relative_help_secondcarloan:
			startActivity(new Intent(this, ActivityHelpSecondCarLoan.class));
			break;
		case R.id.relative_help_qa:
			startActivity(new Intent(this, ActivityHelpQuesiton.class));
			break;
		case R.id.relative_help_about:
			startActivity(new Intent(this, ActivityAbout.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpcenter);

		systemBarImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
		// Hides the top system bar image when the application's legacyLayout flag is set.
		if (SybeVikApplication.legacyLayout) {
			systemBarImage.setVisibility(View.GONE);
		}
		returnButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		rightFrame = (FrameLayout) findViewById(R.id.frametopright);
		titleView = (TextView) findViewById(R.id.menutop_title);
		rightFrame.setVisibility(View.GONE);
		titleView.setText("帮助中心");
		newCarLoanItem = (RelativeLayout) findViewById(R.id.relative_help_newcarloan);
		secondCarLoanItem = (RelativeLayout) findViewById(R.id.relative_help_secondcarloan);
		qaItem = (RelativeLayout) findViewById(R.id.relative_help_qa);
		aboutItem = (RelativeLayout) findViewById(R.id.relative_help_about);

		returnButton.setOnClickListener(this);
		newCarLoanItem.setOnClickListener(this);
		secondCarLoanItem.setOnClickListener(this);
		qaItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end paired with the page start in onResume.
		AnalyticsAgent.onPageEnd("Helpcenter");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("Helpcenter");
		AnalyticsAgent.onResume(this);
	}
}
