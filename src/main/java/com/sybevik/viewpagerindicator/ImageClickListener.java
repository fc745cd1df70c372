/*
 * Handles a tap on a banner image: it logs a "ClickOnNewCar" analytics event through the owning
 * fragment's activity. When the fragment holds a non-empty banner link, it opens
 * BannerActiveNetActivity with that link passed as the "BANNERURL" extra.
 */
package com.sybevik.viewpagerindicator;

import android.content.Intent;
import android.view.View;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.activity.BannerActiveNetActivity;

final class ImageClickListener implements View.OnClickListener {
    final ImageFragment fragment;

    ImageClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsAgent.onEvent(this.fragment.getActivity(), "ClickOnNewCar");
        // A null or empty link marks a plain image, so the tap only records the event and opens
        // nothing.
        if (fragment.bannerUrl == null || fragment.bannerUrl.equals("")) {
            return;
        }
        // 链接广告
        AnalyticsAgent.onEvent(fragment.getActivity(), "ClickOnNewCar");
        if (!fragment.bannerUrl.isEmpty()) {
            Intent intent = new Intent(fragment.getActivity(), BannerActiveNetActivity.class);
            intent.putExtra("BANNERURL", fragment.bannerUrl);
            fragment.getActivity().startActivity(intent);
        }
    }
}
