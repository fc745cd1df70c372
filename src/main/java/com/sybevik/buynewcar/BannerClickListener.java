/*
 * When a banner image is clicked, opens that banner's link in BannerActiveNetActivity. Banners
 * whose URL is null or empty do nothing.
 */
package com.sybevik.buynewcar;

import android.content.Intent;
import android.view.View;

import com.sybevik.activity.BannerActiveNetActivity;

final class BannerClickListener implements View.OnClickListener {

	HomeHandler handler;

	BannerClickListener(HomeHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// The pager index runs far past the image count, so it is reduced modulo the count. For
		// example, item 302 with 3 images gives banner 2, the same index as in bannerUrls.
		int n = handler.fragment.bannerPager.getCurrentItem() % handler.fragment.bannerImages.length;
		if (handler.fragment.bannerUrls.get(n) != null && !handler.fragment.bannerUrls.get(n).isEmpty()) {
			Intent intent = new Intent(handler.fragment.getActivity(), BannerActiveNetActivity.class);
			intent.putExtra("BANNERURL", handler.fragment.bannerUrls.get(n));
			handler.fragment.getActivity().startActivity(intent);
		}
	}
}
