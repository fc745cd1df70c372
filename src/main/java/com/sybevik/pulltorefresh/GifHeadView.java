/*
 * Builds a pull-to-refresh header by inflating the library's header layout straight into itself
 * and keeping the GifImageView it finds there by id.
 */
package com.sybevik.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import pl.droidsonroids.gif.GifImageView;

/**
 * @function GIF加载刷新，下拉刷新控件头部的view
 */

public class GifHeadView extends RelativeLayout {
	
	private GifImageView gifImage;

	public GifHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifHeadView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		// attachToRoot is true, so the layout's views become children of this RelativeLayout and
		// the findViewById on the next line can reach them.
		LayoutInflater.from(context).inflate(PullToRefreshLayouts.headerLayoutId, this, true);
		gifImage = (GifImageView) findViewById(PullToRefreshIds.gifImageId);
	}
	
}
