/*
 * Shows a static privacy policy screen: it sets the shared top bar's title, hides the top bar's
 * right-hand frame and, in legacy layout, the system bar image, and finishes when back is tapped.
 */
package com.sybevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevik.SybeVikApplication;
import com.sybevik.leapfrogcar.R;

public class ActivityPrivacy extends BaseActivity implements View.OnClickListener{
	ImageView systemBarImage;
	ImageButton backButton;
    FrameLayout topRightFrame;
    TextView titleText;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		
		systemBarImage=(ImageView) findViewById(R.id.image_systembar_menu_top2);
		if(SybeVikApplication.legacyLayout){
			systemBarImage.setVisibility(View.GONE);
		}
		
		backButton=(ImageButton) findViewById(R.id.menutop_btnreturn);
        topRightFrame=(FrameLayout) findViewById(R.id.frametopright);
        titleText = (TextView) findViewById(R.id.menutop_title);
        
        topRightFrame.setVisibility(View.GONE);
        titleText.setText("隐私政策");
        
		backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the back button is registered with this listener, so this is the only case reached.
		case R.id.menutop_btnreturn:
			ActivityPrivacy.this.finish();
			break;
		}
	}
}
