/*
 * Holds fixed layout resource IDs for the pull-to-refresh header, footer and empty views.
 */
package com.sybevik.pulltorefresh;

public final class PullToRefreshLayouts {

	public static final int headerLayoutId = 2130903121;

	public static final int footerLayoutId = 2130903130;

	public static final int emptyLayoutId = 2130903147;
}
