/*
 * Tints the home search bar once the page scrolls past a threshold derived from screen width, and
 * clears the bar to transparent otherwise.
 */
package com.sybevik.buynewcar;

import com.sybevik.leapfrogcar.R;
import com.sybevik.util.ScreenUtil;

final class SearchBarScrollListener implements ValueCallback {
	final HomeFragment owner;
	
	SearchBarScrollListener(HomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgress(int scrollY) {
		// Integer math runs left to right: a width of 1080 gives 1080/5=216, then 216*3=648, then
		// 648/2=324.
		if(scrollY > ScreenUtil.getScreenWidth(this.owner.getActivity())/5 * 3/2) {
			this.owner.searchLayout.setBackgroundColor(this.owner.getActivity().getResources().getColor(R.color.seekbar_num_graynoenable));
		} else{
			this.owner.searchLayout.setBackgroundColor(0);
		}
	}

	
}
