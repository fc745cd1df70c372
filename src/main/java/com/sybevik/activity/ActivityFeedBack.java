/*
 * Collects free-text feedback and sends it to the server. The confirm button rejects empty text
 * and text longer than 200 characters with a toast. Otherwise it builds an HttpRequest carrying
 * the text as the "opinion" parameter and starts it through ApkDownloader.startRequest, with
 * FeedBackResponseListener receiving the outcome. The return button just finishes.
 */
package com.sybevik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.HttpRequest;

public class ActivityFeedBack extends BaseActivity implements View.OnClickListener {

	ImageView systemBarImage;
	TextView titleView;
	FrameLayout rightFrame;
	ImageButton returnButton;
	Button confirmButton;
	EditText feedbackEdit;

	Handler handler = new FeedBackHandler(this);

	/**
	 * Built with a reference to this activity and shared by every request sent from onClick.
	 */
	private ResponseHandler callback = new FeedBackResponseListener(this);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menutop_btnreturn) {
			this.finish();
		} else if (v.getId() == R.id.btn_feedback_confirm) {
			String content = feedbackEdit.getText().toString();
			if (content == null) {
				ToastUtil.show(this, "请输入意见");
			} else if (content.isEmpty()) {
				ToastUtil.show(this, "请输入意见");
			} else if (content.length() > 200) {
				ToastUtil.show(this, "您的字数已超过200，请简略填写");
			} else {
				HttpRequest r = new HttpRequest("https://203.0.113.10/sybevik/opinion/save.shtml", true,
						1542, (byte) 0);
				r.addParam("opinion", content);
				// Starts the request with the application context; onClick does not finish the
				// activity after sending.
				ApkDownloader.startRequest(r, this.getApplicationContext(), callback);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		systemBarImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
		if (SybeVikApplication.legacyLayout) {
			systemBarImage.setVisibility(View.GONE);
		}
		returnButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		confirmButton = (Button) findViewById(R.id.btn_feedback_confirm);
		feedbackEdit = (EditText) findViewById(R.id.editext_feedback_info);

		rightFrame = (FrameLayout) findViewById(R.id.frametopright);
		titleView = (TextView) findViewById(R.id.menutop_title);
		titleView.setText("意见反馈");
		rightFrame.setVisibility(View.GONE);

		confirmButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end paired with the page start in onResume.
		AnalyticsAgent.onPageEnd("FeedBack");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("FeedBack");
		AnalyticsAgent.onResume(this);
	}
}
