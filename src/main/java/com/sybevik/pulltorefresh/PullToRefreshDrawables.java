/*
 * Holds fixed drawable resource IDs for the pull-to-refresh arrow and loading images.
 */
package com.sybevik.pulltorefresh;

public final class PullToRefreshDrawables {

	public static final int arrowDrawableId = 2130837663;
	
	public static final int loadingDrawableId = 2130837741;
}
