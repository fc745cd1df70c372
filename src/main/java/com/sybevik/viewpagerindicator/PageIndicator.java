/*
 * Contract for a dot indicator that follows a ViewPager: it listens to page changes and can pass
 * them on to another listener.
 */
package com.sybevik.viewpagerindicator;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * 广告栏指示点
 * 
 */
public interface PageIndicator extends OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void setOnPageChangeListener(OnPageChangeListener listener);

}
