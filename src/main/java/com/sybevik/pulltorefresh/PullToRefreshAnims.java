/*
 * Three fixed integer constants that the pull-to-refresh code reads by name.
 */
package com.sybevik.pulltorefresh;

public final class PullToRefreshAnims {

	public static final int textRotateId = 2130968584;

	public static final int iconRotateId = 2130968585;

	public static final int progressRotateId = 2130968586;
}
