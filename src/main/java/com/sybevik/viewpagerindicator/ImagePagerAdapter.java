/*
 * Supplies pager pages as ImageFragments built from a list of image sources and an optional
 * parallel list of banner links. Each position is taken modulo count, so bannerUrls, when set,
 * needs at least as many entries as urls. instantiateItem replaces whatever fragment the base
 * class returns with a newly built one under the same tag. getItemPosition reports every page as
 * gone, so after setUrls the visible pages are rebuilt from the new list.
 */
package com.sybevik.viewpagerindicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 自定义组件
 * 
 */

public final class ImagePagerAdapter extends FragmentPagerAdapter {
    /**
     * While this is null, both builders pass an empty link, so taps on the images open nothing.
     */
    public ArrayList<String> bannerUrls;
    FragmentManager fragmentManager;
    boolean absoluteUrls;
    /**
     * Cached from urls.size() in the constructor and in setUrls, and returned by getCount.
     */
    private int count;
    public ArrayList<String> urls;

    public ImagePagerAdapter(FragmentManager fragmentManager, ArrayList<String> urls) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.urls = urls;
        bannerUrls = null;
        absoluteUrls = true;
        count = urls.size();

    }

    public final void setUrls(ArrayList<String> urls) {
        this.urls = urls;
        count = urls.size();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final Fragment getItem(int position) {
        if (bannerUrls != null) {
            return ImageFragment.newInstance(urls.get(position % count), absoluteUrls, bannerUrls.get(position % count));
        }

        return ImageFragment.newInstance(urls.get(position % count), absoluteUrls, "");
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment it already holds. That fragment is removed, and
        // a fresh one is added in the same transaction, so the page reflects the current lists.
        ImageFragment fragment = (ImageFragment) super.instantiateItem(container, position);

        if (fragment != null) {
            String tag = fragment.getTag();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);

            if (bannerUrls != null) {
                fragment = ImageFragment.newInstance(urls.get(position % count), absoluteUrls,
                        bannerUrls.get(position % count));
            } else {
                fragment = ImageFragment.newInstance(urls.get(position % count), absoluteUrls, "");
            }

            // Reusing the old tag keeps the base class's tag-based lookup pointing at this page.
            transaction.add(container.getId(), fragment, tag);
            transaction.attach(fragment);
            // commitAllowingStateLoss lets the swap go through even after the host has saved its
            // state.
            transaction.commitAllowingStateLoss();
        }

        return fragment;
    }
}
