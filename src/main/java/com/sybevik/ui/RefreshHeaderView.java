package com.sybevik.ui;

import com.sybevik.pulltorefresh.RefreshMarker;

/**
 * Marks a pull-to-refresh layout as having a refresh header; the marker has no callbacks yet.
 */
public class RefreshHeaderView implements RefreshMarker {
}
