package com.sybevik.buynewcar;

import android.support.v4.view.ViewPager;

import com.sybevik.leapfrogcar.R;

/**
 * Keeps the dot indicator in step with the banner page.
 */
final class BannerPageListener implements ViewPager.OnPageChangeListener {


	HomeFragment fragment;


	BannerPageListener(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}


	@Override
	public void onPageSelected(int arg0) {
		// Reduces the pager position to an image index. For example, with 4 images, page 402 → dot
		// 2.
		int pos = arg0 % fragment.bannerImages.length;
		for (int i = 0; i < fragment.dots.length; i++) {
			if (i == pos) {
				fragment.dots[i].setBackgroundResource(R.drawable.dark_dot); // 亮点
			} else {
				fragment.dots[i].setBackgroundResource(R.drawable.white_dot); // 暗点
			}
		}
	}
}
