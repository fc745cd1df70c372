package com.sybevik.pulltorefresh;

public final class PullToRefreshAttrs {

	public static final int textId = 2130968584;

	public static final int iconId = 2130968585;

	public static final int progressId = 2130968586;
}
