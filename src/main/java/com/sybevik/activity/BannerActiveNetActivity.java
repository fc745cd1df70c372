/*
 * Shows a web page whose address comes from the "BANNERURL" extra and passes through
 * HttpRequest.toServer before loading, with JavaScript turned on. The inner client keeps every
 * followed link inside the same WebView, again passed through toServer, and ties a loading dialog
 * to the start and finish of each page. On a load error it blanks the view and shows an alert.
 */
package com.sybevik.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.leapfrogcar.R;
import com.sybevik.util.HttpRequest;

public class BannerActiveNetActivity extends BaseActivity implements OnClickListener
{
	
	WebView webView;
	TextView titleText;
	FrameLayout topRightFrame;
	ImageButton returnButton;
	String bannerUrl;
	LoadingDialog loadingDialog;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banneractivenet);
		Intent intent = getIntent();
		bannerUrl = intent.getStringExtra("BANNERURL");
		context = this;
		webView =(WebView)findViewById(R.id.web_banneractive_view);
		titleText =(TextView)findViewById(R.id.menutop_title);
		topRightFrame =(FrameLayout)findViewById(R.id.frametopright);
		returnButton =(ImageButton)findViewById(R.id.menutop_btnreturn);
		
		titleText.setText("活动页面");
		topRightFrame.setVisibility(View.GONE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(HttpRequest.toServer(bannerUrl));
		
		loadingDialog = new LoadingDialog(context);
		
		webView.setWebViewClient(new BannerWebViewClient() );
		returnButton.setVisibility(View.VISIBLE);
		
		returnButton.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.menutop_btnreturn:
			finish();
			break;
			
		}
	}
	
	private class BannerWebViewClient extends WebViewClient
	{

		/**
		 * Returning true marks the navigation as handled, so the view loads the converted address
		 * instead of the raw one it was given.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(HttpRequest.toServer(url));
			return true;
		}
		
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			// Shown at every page start, including link taps, and dismissed in onPageFinished or
			// onReceivedError.
			loadingDialog.show();
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			loadingDialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadingDialog.dismiss();
			
			// Loading about:blank starts and finishes one more page, which shows and then
			// dismisses the dialog again before the alert, built on the activity context, appears.
			view.loadUrl("about:blank");
			String str = "对不起，暂时无法访问您要打开的页面。";
			AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(R.string.str_failmsg).setMessage(str).create();
			alertDialog.show();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("BannerActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("BannerActivity");
		AnalyticsAgent.onResume(this);
	}
}
