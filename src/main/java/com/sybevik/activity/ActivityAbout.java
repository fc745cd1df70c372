/*
 * Shows a static about screen built on a shared top-bar layout: onCreate fills the title and
 * version line, hides the top-right frame and routes the return button to onClick, which closes
 * the activity. onResume and onPause report the page to AnalyticsAgent under one page name, so
 * each start is paired with an end.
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
import com.sybevik.util.AppVersionUtil;
import com.sybevik.leapfrogcar.R;

public class ActivityAbout extends BaseActivity implements View.OnClickListener{

	ImageView systemBarImage;
	ImageButton returnButton;
	FrameLayout topRightFrame;
	TextView titleText;
	TextView versionText;
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.menutop_btnreturn:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.activity_about);
		systemBarImage = (ImageView)findViewById(R.id.image_systembar_menu_top2);
		// When SybeVikApplication.legacyLayout is true, the system-bar image is removed from the
		// layout with GONE rather than just hidden.
		if(SybeVikApplication.legacyLayout)
			systemBarImage.setVisibility(View.GONE);
		returnButton = (ImageButton)findViewById(R.id.menutop_btnreturn);
		topRightFrame = (FrameLayout)findViewById(R.id.frametopright);
		titleText = (TextView)findViewById(R.id.menutop_title);
		versionText = (TextView)findViewById(R.id.textviewversion);
		
		String version = AppVersionUtil.getVersionName(getApplicationContext());
		versionText.setText("版本："+version);
		
		titleText.setText("关于车车车贷");
		this.topRightFrame.setVisibility(View.GONE);
		this.returnButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		String refer = "SettingAbout";
		AnalyticsAgent.onPageStart(refer);
		AnalyticsAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		String refer = "SettingAbout";
		AnalyticsAgent.onPageEnd(refer);
		AnalyticsAgent.onPause(this);
	}

}
