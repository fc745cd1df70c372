/*
 * A GridView that tells the pull-to-refresh layout when a pull may start. A pull down is allowed
 * only at the very top, a pull up only at the very bottom, and both are allowed when the grid is
 * empty.
 */
package com.sybevik.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullableGridView extends GridView implements PullCallback {

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final boolean canPullDown() {
		// 没有内容或已滑到顶部时可以下拉
		if (getCount() == 0)
			return true;
		View first = getChildAt(0);
		// A first child top of zero or more means the first row is fully in view; a negative top
		// means it is partly scrolled off, so no pull yet.
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public final boolean canPullUp() {
		// 没有内容或已滑到底部时可以上拉
		if (getCount() == 0)
			return true;
		// getChildAt counts only visible children, so the last one's index is the last position
		// minus the first visible position; with positions 10 to 19 showing, that index is 9.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getMeasuredHeight();
	}

}
