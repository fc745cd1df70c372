/*
 * Numeric wheel adapter for the time picker that draws items in sans-serif and records the last
 * index whose text was requested.
 */
package com.sybevik.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

final class NumberWheelAdapter extends com.sybevik.ui.wheel.NumericWheelAdapter {
    final TimePickerPopup outer;
    int defaultIndex;
    int currentIndex;

    public NumberWheelAdapter(TimePickerPopup timePickerPopup, Context context, int min, int max, int defaultIndex) {
        super(context, min, max);
        this.outer = timePickerPopup;
        this.defaultIndex = defaultIndex;
        // Runs after the fields are set, so wheels using this adapter refresh with its range.
        notifyDataChangedEvent();
    }

    @Override
    protected final void configureTextView(TextView textView) {
        super.configureTextView(textView);
        textView.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public final CharSequence getItemText(int index) {
        // This is whichever item the wheel last asked to draw, not necessarily the selected one.
        currentIndex = index;
        return super.getItemText(index);
    }
}
