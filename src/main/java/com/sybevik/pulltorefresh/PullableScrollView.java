/*
 * Scroll view that tells PullToRefreshLayout whether it sits at its top or bottom edge.
 */
package com.sybevik.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements PullCallback {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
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
		// The bottom is reached once scrollY covers the child's overflow; e.g. a 2000 px child in
		// an 800 px view is at the bottom from scrollY 1200.
		if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
			return true;
		else
			return false;
	}

}
