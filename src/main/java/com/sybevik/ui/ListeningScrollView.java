/*
 * A ScrollView that reports its vertical scroll offset on every scroll, through one ValueCallback
 * set by the caller.
 */
package com.sybevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.sybevik.buynewcar.ValueCallback;

/**
 * A scroll view that reports its vertical scroll offset on every scroll.
 */
public class ListeningScrollView extends ScrollView {
    private ValueCallback scrollListener;

    public ListeningScrollView(Context context) {
        super(context);
    }

    public ListeningScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListeningScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setScrollListener(ValueCallback listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling reports nothing.
        if (scrollListener != null) {
            // Only the new top offset in pixels is passed on; horizontal movement is ignored.
            scrollListener.onProgress(t);
        }
    }
}
