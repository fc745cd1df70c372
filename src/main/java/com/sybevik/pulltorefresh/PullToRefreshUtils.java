/*
 * Declares a final class that has no members or behavior.
 */
package com.sybevik.pulltorefresh;

public final class PullToRefreshUtils
{
}
