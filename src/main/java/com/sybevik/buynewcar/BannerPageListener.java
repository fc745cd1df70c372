/*
 * Keeps the dot indicator in step with the banner pager. On each page selection, the dot for the
 * selected banner gets the dark drawable and every other dot gets the white one.
 */
package com.sybevik.buynewcar;

import android.support.v4.view.ViewPager;

import com.sybevik.leapfrogcar.R;

final class BannerPageListener implements ViewPager.OnPageChangeListener {


	HomeFragment fragment;


	BannerPageListener(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}


	@Override
	public void onPageSelected(int position) {
		// Pager positions run past the banner count, so with 3 banners position 305 selects dot 2.
		int pos = position % fragment.bannerImages.length;
		for (int i = 0; i < fragment.dots.length; i++) {
			if (i == pos) {
				fragment.dots[i].setBackgroundResource(R.drawable.dark_dot); // 亮点
			} else {
				fragment.dots[i].setBackgroundResource(R.drawable.white_dot); // 暗点
			}
		}
	}
}
