/*
 * Shows one pager image as a full-size ImageView loaded through Universal Image Loader, with
 * rounded corners and one placeholder for the loading, empty and failed states. newInstance sets
 * the image source, whether that source is already a full URI, and the banner link. onCreateView
 * builds the view and attaches an ImageClickListener, which reads bannerUrl back from this
 * fragment. Only the image source is written to the saved state, under the "TestFragment:Content"
 * key.
 */
package com.sybevik.viewpagerindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybevik.leapfrogcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 自定义组件
 * 
 */
public final class ImageFragment extends Fragment {
    private String content = "file://android_asset/activity_carame.png";
    private boolean absoluteUrl;
    private DisplayImageOptions options;

    /**
     * Package-visible so that ImageClickListener can read it; the empty default makes taps open
     * nothing.
     */
    String bannerUrl = "";

    public static ImageFragment newInstance(String content, boolean absoluteUrl, String bannerUrl) {
        ImageFragment fragment = new ImageFragment();
        fragment.bannerUrl = bannerUrl;

        fragment.content = content;
        fragment.absoluteUrl = absoluteUrl;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A source saved by an earlier instance overrides the one set through newInstance.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("TestFragment:Content")) {
            content = savedInstanceState.getString("TestFragment:Content");
        }

        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.cardetail_faild) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.cardetail_faild) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.cardetail_faild) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
                .build();// 构建完成

        ImageView v = new ImageView(getActivity());

        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (absoluteUrl) {
            ImageLoader.getInstance().displayImage(content, v, options);
        } else {
            ImageLoader.getInstance().displayImage("file://" + content, v, options);
        }

        v.setTag(content);
        v.setOnClickListener(new ImageClickListener(this));

        return v;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the same key that onCreateView checks when the fragment is recreated.
        outState.putString("TestFragment:Content", content);
    }
}
