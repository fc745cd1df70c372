package com.sybevik.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Keeps picIndex in step with the page shown, so a delete removes the visible photo.
 */
final class ShowDetailPhotosPageListener implements OnPageChangeListener {

	final ActivityShowDetailPhotos photosActivity;
	
	ShowDetailPhotosPageListener(ActivityShowDetailPhotos photosActivity) {
		this.photosActivity = photosActivity;
	}
	
    	@Override
    	public void onPageScrollStateChanged(int arg0) {
	}
    	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public void onPageSelected(int arg0) {
		photosActivity.picIndex = arg0;
	}

}
