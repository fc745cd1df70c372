/*
 * Text view that lets PullToRefreshLayout pull its header and footer at any time, because it
 * reports both edges as always reached.
 */
package com.sybevik.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PullableTextView extends TextView implements PullCallback {

	public PullableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public final boolean canPullDown() {
		return true;
	}

	@Override
	public final boolean canPullUp() {
		return true;
	}

}
