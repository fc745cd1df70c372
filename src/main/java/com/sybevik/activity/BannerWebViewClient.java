/*
 * Keeps link navigation inside the banner WebView and ties the activity's loading dialog to page
 * loads: it shows when a page starts and is dismissed when the page finishes.
 */
package com.sybevik.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BannerWebViewClient extends WebViewClient {
	
	final BannerActiveNetActivity bannerActivity;
	
	private BannerWebViewClient(BannerActiveNetActivity bannerActivity) {
		this.bannerActivity = bannerActivity;
	}

	BannerWebViewClient(BannerActiveNetActivity bannerActivity, byte b) {
		this(bannerActivity);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the page in this WebView instead of
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		super.onPageStarted(webview, url, bitmap);
    	bannerActivity.loadingDialog.show();
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
		bannerActivity.loadingDialog.dismiss();
    };

}
