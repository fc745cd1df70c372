/*
 * Called by PullToRefreshLayout when a pull is released; the layout passes itself so the receiver
 * can later call the matching finish method.
 */
package com.sybevik.pulltorefresh;

public interface OnRefreshListener {
	/**
	 * 刷新操作
	 */
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout);

	/**
	 * 加载操作
	 */
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	
}
