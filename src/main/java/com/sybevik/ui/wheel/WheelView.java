package com.sybevik.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing the current item in the middle with two neighbours above and below.
 * Dragging moves one item per item height; a tap on a neighbour selects it. Listeners hear of
 * every change of the current item.
 */
public class WheelView extends LinearLayout {
    /**
     * Five rows: the current item in row 2 with two neighbours on each side.
     */
    private static final int VISIBLE_ITEMS = 5;
    private NumericWheelAdapter adapter;
    private int currentItem;
    private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
    private final Paint linePaint = new Paint();
    private float lastY;
    private float dragged;
    private boolean moved;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default; the selection lines need it.
        setWillNotDraw(false);
        linePaint.setColor(0xff71c986);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        if (adapter != null) {
            // The old adapter must stop rebuilding this wheel when its data changes.
            adapter.unregisterObserver(this);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerObserver(this);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves to the item (clamped to the adapter's range); animated is shown as an immediate move. */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // e.g. with 22 items, 30 becomes 21 and -3 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // No change means no rebuild and no listener call.
        if (index == currentItem) {
            return;
        }
        currentItem = index;
        rebuildItems();
        // A copy, so a listener may add listeners while being called.
        for (WheelChangeListener listener : new ArrayList<WheelChangeListener>(changingListeners)) {
            listener.onChanged();
        }
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    /** Shows the current item and its neighbours again (after a move or new adapter data). */
    void rebuildItems() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Indices outside the adapter give blank rows, so the current item always stays in the
        // middle row.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            TextView item = adapter.getItem(i);
            if (item == null) {
                item = new TextView(getContext());
            } else if (i != currentItem) {
                item.setAlpha(0.4f);
            }
            item.setGravity(Gravity.CENTER);
            // Zero height with weight 1 gives the five rows equal shares of the wheel's height.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /** The wheel takes every touch itself: items are not separately clickable. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getHeight() / VISIBLE_ITEMS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes dragged positive and moves to later items.
                dragged += lastY - event.getY();
                lastY = event.getY();
                if (itemHeight > 0 && Math.abs(dragged) >= itemHeight) {
                    // Whole steps only, with the rest kept for the next move: item height 40 and
                    // dragged 95 give 2 steps and 15 left over.
                    int steps = (int) (dragged / itemHeight);
                    dragged -= steps * itemHeight;
                    moved = true;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && itemHeight > 0) {
                    // A tap on a neighbour row selects it.
                    int row = Math.min((int) (event.getY() / itemHeight), VISIBLE_ITEMS - 1);
                    setCurrentItem(currentItem + row - VISIBLE_ITEMS / 2);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getHeight() / VISIBLE_ITEMS;
        // Lines above and below the middle row, e.g. height 200 puts them at 80 and 120.
        int top = itemHeight * (VISIBLE_ITEMS / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
