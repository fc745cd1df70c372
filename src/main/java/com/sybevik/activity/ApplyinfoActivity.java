/*
 * Shows how many picture files are in the per-user idcard and driver folders and lets the user add
 * more. onCreate binds the views and counts once. Each camera button opens ActivityCameraSelectPic
 * with a folder name as PICPATH and request code 11, and onActivityResult recounts on that request
 * code. Return and save both just close the screen.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.entity.PicTypeSerial;
import com.sybevik.leapfrogcar.R;

import java.io.File;
import java.util.ArrayList;

public class ApplyinfoActivity extends BaseActivity implements OnClickListener
{
	TextView titleText;
	ImageButton returnButton;
	FrameLayout topRightFrame;
	Button saveButton;
	
	TextView residencePermitNum,residencePermitDesc;
	ImageButton residencePermitButton;
	TextView drivingLicenceNum,drivingLicenceDesc;
	ImageButton drivingLicenceButton;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Recounts on request code 11 whatever the resultCode or data, so the display always
		// matches what is on disk after the picker closes.
		if(requestCode == 11)
		{
			refreshPicCounts();
		}
	}
	
	/**
	 * Counts the entries in <filesDir>/<userId>/idcard/ and <filesDir>/<userId>/driver/, creating
	 * either folder first if it is missing. A non-empty folder shows its count with an arrow icon
	 * and hides the hint; three entries, for example, show "3张". An empty folder hides the count
	 * and shows the hint and the camera icon.
	 */
	private void refreshPicCounts()
	{
		String rootFilesDir = getFilesDir().getAbsolutePath();
		String userDir = rootFilesDir+"/"+SybeVikApplication.userId+"/";
		File idCardDir = new File(userDir+"idcard/");
		if(!idCardDir.exists())
		{
			idCardDir.mkdirs();
		}
		File[] idCardFiles = idCardDir.listFiles();
		if(idCardFiles.length>0)
		{
			residencePermitButton.setImageResource(R.drawable.arrow_right);
			residencePermitNum.setVisibility(View.VISIBLE);
			residencePermitNum.setText(idCardFiles.length+"张");
			residencePermitDesc.setVisibility(View.INVISIBLE);
		}else
		{
			residencePermitNum.setVisibility(View.INVISIBLE);
			residencePermitDesc.setVisibility(View.VISIBLE);
			residencePermitButton.setImageResource(R.drawable.applyforloan_camera);
		}
		
		File driverDir = new File(userDir + "driver/");
		if(!driverDir.exists())
		{
			driverDir.mkdirs();
		}
		File[] driverFiles = driverDir.listFiles();
		if(driverFiles.length >0)
		{
			drivingLicenceButton.setImageResource(R.drawable.arrow_right);
			drivingLicenceNum.setVisibility(View.VISIBLE);
			drivingLicenceNum.setText(driverFiles.length+"张");
			drivingLicenceDesc.setVisibility(View.INVISIBLE);
		}else
		{
			drivingLicenceNum.setVisibility(View.INVISIBLE);
			drivingLicenceDesc.setVisibility(View.VISIBLE);
			drivingLicenceButton.setImageResource(R.drawable.applyforloan_camera);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usrcenterapplyinfo);
		
		titleText =(TextView)findViewById(R.id.menutop_title);
		returnButton = (ImageButton)findViewById(R.id.menutop_btnreturn);
		topRightFrame = (FrameLayout)findViewById(R.id.frametopright);
		saveButton =(Button)findViewById(R.id.btn_applyinfo_save);
		
		residencePermitNum =(TextView)findViewById(R.id.text_applyinfo_resicencepermitpicnum);
		residencePermitDesc = (TextView)findViewById(R.id.text_applyinfo_resicencepermitpicdes);
		residencePermitButton =(ImageButton)findViewById(R.id.imagebtn_applyinfo_resicencepermitpic);
		
		drivingLicenceNum = (TextView)findViewById(R.id.text_applyinfo_drivinglicencepicnum);
		drivingLicenceDesc = (TextView)findViewById(R.id.text_applyinfo_drivinglicencepicdes);
		drivingLicenceButton = (ImageButton)findViewById(R.id.imagebtn_applyinfo_drivinglicencepic);
		
		// Must run after the findViewById calls above, since it writes to those views.
		refreshPicCounts();
		
		
		topRightFrame.setVisibility(View.INVISIBLE);
		titleText.setText(getResources().getString(R.string.str_personalcenter_applyinfo));
		returnButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		residencePermitButton.setOnClickListener(this);
		drivingLicenceButton.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v)
	{
		Intent intent;
		Bundle bundle ;
		switch(v.getId())
		{
		case R.id.menutop_btnreturn:
			finish();
			break;
			
		// Save works the same as return: it only calls finish, and nothing is written here.
		case R.id.btn_applyinfo_save:
			finish();
			break;
			
		case R.id.imagebtn_applyinfo_resicencepermitpic:
			intent = new Intent(this, ActivityCameraSelectPic.class);
			bundle = new Bundle();
			bundle.putString("PICTITLENAME",getResources().getString(R.string.str_personalcenter_myapplyinfo_live));
			bundle.putString("PICPATH", "idcard");
			// Each picker gets a new empty PicTypeArray, so the two buttons differ only in title
			// and PICPATH folder.
			bundle.putSerializable("PicTypeArray", new ArrayList<PicTypeSerial>());
			intent.putExtras(bundle);
			
			startActivityForResult(intent, 11);
			break;
			
		case R.id.imagebtn_applyinfo_drivinglicencepic:
			intent = new Intent(this, ActivityCameraSelectPic.class);
			bundle = new Bundle();
			bundle.putString("PICTITLENAME",getResources().getString(R.string.str_personalcenter_myapplyinfo_driver));
			bundle.putString("PICPATH", "driver");
			bundle.putSerializable("PicTypeArray", new ArrayList<PicTypeSerial>());
			intent.putExtras(bundle);
			
			startActivityForResult(intent, 11);
			break;
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page name "Applyinfo" is closed here and opened in onResume, so each visible span is
		// counted once.
		AnalyticsAgent.onPageEnd("Applyinfo");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("Applyinfo");
		AnalyticsAgent.onResume(this);
	}
}
