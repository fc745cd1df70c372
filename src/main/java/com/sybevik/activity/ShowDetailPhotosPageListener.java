/*
 * Records the page selected in the photo pager as the activity's picIndex, the index a later
 * delete message removes; the scroll callbacks do nothing.
 */
package com.sybevik.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class ShowDetailPhotosPageListener implements OnPageChangeListener {

	final ActivityShowDetailPhotos photosActivity;
	
	ShowDetailPhotosPageListener(ActivityShowDetailPhotos photosActivity) {
		this.photosActivity = photosActivity;
	}
	
    	@Override
    	public void onPageScrollStateChanged(int state) {
	}
    	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		photosActivity.picIndex = position;
	}

}
