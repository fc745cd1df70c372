package com.sybevik.ui.wheel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items for the whole numbers min..max, each shown with an optional label after it
 * ("2021年"). Item index 0 is min.
 */
public class NumericWheelAdapter {
    private final Context context;
    private final int minValue;
    private final int maxValue;
    private String label;
    private final List<WheelView> observers = new ArrayList<WheelView>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setLabel(String label) {
        this.label = label;
        // Every registered wheel rebuilds so the new label shows at once.
        notifyDataChangedEvent();
    }

    public int getItemsCount() {
        // Both ends count, e.g. 2000..2021 gives 22 items.
        return maxValue - minValue + 1;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        String text = Integer.toString(minValue + index);
        // e.g. index 21 with min 2000 and label "年" gives "2021年".
        return label != null ? text + label : text;
    }

    /** Builds the view of one item; null for an index out of range. */
    TextView getItem(int index) {
        CharSequence text = getItemText(index);
        if (text == null) {
            return null;
        }
        TextView textView = new TextView(context);
        configureTextView(textView);
        textView.setText(text);
        return textView;
    }

    /**
     * Subclasses may override to restyle every item.
     */
    protected void configureTextView(TextView textView) {
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setLines(1);
    }

    void registerObserver(WheelView wheel) {
        // A wheel is registered at most once, so it is rebuilt once per change.
        if (!observers.contains(wheel)) {
            observers.add(wheel);
        }
    }

    void unregisterObserver(WheelView wheel) {
        observers.remove(wheel);
    }

    /** Tells the wheels showing this adapter to rebuild their items. */
    protected void notifyDataChangedEvent() {
        // A copy, so a wheel may unregister while being notified.
        for (WheelView wheel : new ArrayList<WheelView>(observers)) {
            wheel.rebuildItems();
        }
    }
}
