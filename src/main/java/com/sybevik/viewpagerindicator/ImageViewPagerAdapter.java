/*
 * Pages a fixed array of ImageViews in an endless loop: the pager sees Integer.MAX_VALUE pages,
 * and each position maps to views[position % views.length]. One ImageView serves many positions,
 * so instantiateItem detaches it from any current parent before adding it, and destroyItem leaves
 * views in place.
 */
package com.sybevik.viewpagerindicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 循环轮播图片的适配器
 * 
 * 
 */
public final class ImageViewPagerAdapter extends PagerAdapter {

    private ImageView[] views;

    public ImageViewPagerAdapter(ImageView[] views) {
        this.views = views;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
    }

    @Override
    public final int getCount() {
        // 辅助实现无限图片轮播的
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object instantiateItem(View container, int position) {

        // For example, with 3 views, positions 1, 4 and 7 all reuse views[1].
        if (views[position % views.length].getParent() == null) {
            ((ViewPager) container).addView(views[position % views.length], 0);
        } else {
            ((ViewGroup) views[position % views.length].getParent()).removeView(views[position % views.length]);
            ((ViewPager) container).addView(views[position % views.length], 0);
        }

        return views[position % views.length];
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;

    }

}
