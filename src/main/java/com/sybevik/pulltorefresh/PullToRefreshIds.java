/*
 * Gathers the resource ids of the controls inside the pull-to-refresh header and footer layouts,
 * so the refresh code looks them up through one class. Each side has an arrow, a text, a progress
 * and a success id, and the header also has a gif image.
 */
package com.sybevik.pulltorefresh;

import com.sybevik.leapfrogcar.R;

/**
 * 下拉刷新头尾布局中控件的id
 */
public final class PullToRefreshIds {

	public static final int headerArrowId = R.id.pull_icon;

	public static final int headerTextId = R.id.state_tv;

	public static final int headerProgressId = R.id.refreshing_icon;

	public static final int headerSuccessId = R.id.state_iv;

	/**
	 * The four footer ids mirror the four header ids, for the pull-up side.
	 */
	public static final int footerArrowId = R.id.pullup_icon;

	public static final int footerTextId = R.id.loadstate_tv;

	public static final int footerProgressId = R.id.loading_icon;

	public static final int footerSuccessId = R.id.loadstate_iv;

	public static final int gifImageId = R.id.gif_head;
}
