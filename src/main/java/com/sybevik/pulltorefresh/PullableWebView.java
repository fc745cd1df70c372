/*
 * Web view that tells PullToRefreshLayout whether the page is scrolled to its top or its bottom.
 */
package com.sybevik.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullableWebView extends WebView implements PullCallback {

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final boolean canPullDown() {
		if (getScrollY() == 0)
			return true;
		else
			return false;
	}

	@Override
	public final boolean canPullUp() {
		// Content height is multiplied by the zoom scale to compare in pixels; e.g. 1000 at scale
		// 2 in an 800 px view is at the bottom from scrollY 1200.
		if (getScrollY() >= (getContentHeight() * getScale() - getMeasuredHeight()))
			return true;
		else
			return false;
	}

}
