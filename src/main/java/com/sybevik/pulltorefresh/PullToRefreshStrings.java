/*
 * Gathers the string resource ids shown in the pull-to-refresh header and footer as a pull moves
 * through its states, so the refresh code reads them from one place.
 */
package com.sybevik.pulltorefresh;

import com.sybevik.leapfrogcar.R;

/**
 * 下拉刷新头尾布局显示的文字
 */
public final class PullToRefreshStrings {

	public static final int pullToRefreshId = R.string.pull_to_refresh;

	public static final int releaseToRefreshId = R.string.release_to_refresh;

	public static final int refreshingId = R.string.refreshing;

	public static final int refreshSucceedId = R.string.refresh_succeed;

	/**
	 * The last four are the pull-up counterparts of the four pull-down texts above.
	 */
	public static final int pullUpToLoadId = R.string.pullup_to_load;

	public static final int releaseToLoadId = R.string.release_to_load;

	public static final int loadingId = R.string.loading;

	public static final int loadSucceedId = R.string.load_succeed;
}
