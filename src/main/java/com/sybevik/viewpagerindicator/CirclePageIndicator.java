/*
 * Draws one filled circle per adapter page, centred as a row inside the view, with the current
 * page's circle in the accent paint and the rest in the page paint. Once setViewPager attaches it,
 * the pager reports page events here. Only a page selection changes what is drawn, and every event
 * is passed on to the listener set through setOnPageChangeListener. The current page lives in one
 * int that is also saved and restored with the view state. The dot count is read from the pager's
 * adapter at each measure and draw.
 */
package com.sybevik.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;

import com.sybevik.leapfrogcar.R;

/**
 * A row of dots under a pager, one per page, the current page's dot filled. It listens to the
 * pager and hands the page events on to the caller's listener.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private ViewPager viewPager;
    private OnPageChangeListener listener;
    private int currentPage;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, three density-independent pixels: at density 2 it is 6 px.
     */
    private final float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(getResources().getColor(R.color.ui_indicator_page));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.appmaingreen));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        // Detaches the previous pager first so it no longer calls this view.
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // Set here as well as in onPageSelected, so the filled dot moves even when no pager is
        // attached.
        currentPage = item;
        // The page count may have changed too.
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Of the three pager callbacks, only this one changes what is drawn; the scroll callbacks
        // are just forwarded.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    private int pageCount() {
        // No pager or no adapter counts as zero pages, which makes measuring and drawing show
        // nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Dots of width 2r with gaps of 2r, plus one pixel: with r = 6 and 3 pages, 36 + 24 + 1 =
        // 61 px plus padding. With zero pages the gap term goes negative (1 - 12 = -11), which
        // Math.max turns into 0 when there is no padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius * 2 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Centres are 4r apart, so each gap is 2r, matching onMeasure.
        float step = radius * 4;
        // Centre of the first dot. The row spans count * 4r - 2r, so with width 100, r = 6 and 3
        // pages: (100 - 60) / 2 + 6 = 26, giving centres 26, 50 and 74 and edges at 20 and 80.
        float left = (getWidth() - (count * step - 2 * radius)) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        // The page count may differ after restore, so layout is asked for again.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPage = currentPage;
        return savedState;
    }

    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            // Reads the super state first and then the page, the same order writeToParcel writes
            // them in.
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
