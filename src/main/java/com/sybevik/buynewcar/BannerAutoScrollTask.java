/*
 * Moves the home banner pager forward one page, then reposts itself after autoScrollDelay, so it
 * keeps looping until it is removed from the handler. An exception stops the loop.
 */
package com.sybevik.buynewcar;

final class BannerAutoScrollTask implements Runnable {
	HomeFragment homeFragment;
	BannerAutoScrollTask(HomeFragment f) {
		this.homeFragment = f;
	}
	@Override
	public void run() {
		try {
			int pos = homeFragment.bannerPager.getCurrentItem();
			homeFragment.bannerPager.setCurrentItem(pos + 1);
			homeFragment.autoScrollHandler.postDelayed(this, homeFragment.autoScrollDelay);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
