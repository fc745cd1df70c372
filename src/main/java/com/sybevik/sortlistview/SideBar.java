/*
 * Draws the index letters in equal rows down the view and turns touches into letter choices.
 * dispatchTouchEvent maps the finger's height to a row and, when the row changes, tells the
 * listener, shows the letter in the given text view and redraws. onDraw paints the chosen row
 * green and bold. Lifting or cancelling the touch clears the choice, the pressed background and
 * the big letter. The letters array is read afresh on each draw and each touch, so replacing it
 * changes the row count.
 */
package com.sybevik.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sybevik.leapfrogcar.R;

/**
 * The index letters down the side of a sorted list. Touching or sliding over a letter tells the
 * listener and shows the letter large in the given text view until the finger lifts.
 */
public class SideBar extends View {
    /**
     * Public and replaceable; a null or empty array draws nothing and ignores touches.
     */
    public String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no letter is chosen; it is the value set when the touch ends.
     */
    private int chosenIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] shown = letters;
        if (shown == null || shown.length == 0) {
            return;
        }
        int width = getWidth();
        // Rows share the height equally: 27 letters in 540 px give 20 px rows.
        float rowHeight = (float) getHeight() / shown.length;
        float maxSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        // The text takes 70% of a row, capped at 14sp; a 20 px row gives 14 px text unless 14sp is
        // smaller.
        paint.setTextSize(Math.min(rowHeight * 0.7f, maxSize));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < shown.length; i++) {
            boolean chosen = i == chosenIndex;
            paint.setColor(getResources().getColor(chosen ? R.color.appmaingreen : R.color.ui_sidebar_text));
            paint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Centres the text vertically in its row: ascent is negative, so subtracting half of
            // descent plus ascent moves the baseline down from the row centre.
            float y = rowHeight * i + rowHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(shown[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String[] shown = letters;
        if (shown == null || shown.length == 0 || getHeight() == 0) {
            return true;
        }
        // A touch 100 px down a 540 px bar with 27 letters gives (int)(100 / 540 * 27) = 5, the
        // sixth letter; a finger dragged past either end gives an index outside the range.
        int index = (int) (event.getY() / getHeight() * shown.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(null);
                chosenIndex = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundResource(R.color.ui_sidebar_pressed);
                // Fires only when the row changes, so sliding within one row reports once.
                // Out-of-range rows are ignored, but the background stays pressed.
                if (index != chosenIndex && index >= 0 && index < shown.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(shown[index]);
                    }
                    if (textView != null) {
                        textView.setText(shown[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    chosenIndex = index;
                    invalidate();
                }
                break;
        }
        // Every event is consumed, including those returned early above, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }
}
