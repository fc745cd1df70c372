package com.sybevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sybevik.leapfrogcar.R;

/**
 * An on/off switch: a track with a round knob that a tap toggles. The knob position runs from 0
 * (off) to switchWidth (on); switchState is 0 off, 1 on. The listener hears 0 or 1 when the user
 * taps it.
 */
public class SlideSwitch extends View {
    /**
     * Package-visible because SlideAnimationTask reads and moves these while the knob slides.
     */
    int slidePosition;
    int switchState;
    int switchWidth;
    private String onText = "";
    private String offText = "";
    private SwitchChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so a tap reaches performClick.
        setClickable(true);
    }

    public final void setChecked(boolean checked) {
        // Sets the state with no animation and without telling the listener.
        switchState = checked ? 1 : 0;
        slidePosition = checked ? switchWidth : 0;
        invalidate();
    }

    public final void setText(String onText, String offText) {
        this.onText = onText;
        this.offText = offText;
        invalidate();
    }

    public final void setOnSwitchChangedListener(SwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        switchWidth = w;
        // After a resize the knob is placed at the end that matches the state.
        slidePosition = switchState == 1 ? w : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        boolean on = switchState == 1;
        paint.setColor(getResources().getColor(on ? R.color.appmaingreen : R.color.gray));
        track.set(0, 0, w, h);
        canvas.drawRoundRect(track, radius, radius, paint);
        String text = on ? onText : offText;
        paint.setColor(getResources().getColor(R.color.white));
        if (text != null && text.length() > 0) {
            paint.setTextSize(h / 2.5f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text sits on the side away from the knob, e.g. w = 100, h = 40 puts "on" text at
            // x = 30 and "off" text at x = 70.
            float x = on ? (w - h) / 2f : w - (w - h) / 2f;
            canvas.drawText(text, x, radius - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // Before the first layout switchWidth is 0; a span of 1 avoids dividing by zero.
        float span = switchWidth > 0 ? switchWidth : 1;
        // The knob centre runs from radius to w - radius, e.g. w = 100, h = 40 and slidePosition
        // 50 of 100 give cx = 20 + 60 * 0.5 = 50.
        float cx = radius + (w - 2 * radius) * Math.max(0, Math.min(slidePosition, span)) / span;
        // The knob is 2 px smaller than the track and drawn in white, since paint still holds the
        // text colour.
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }

    /** A tap toggles the switch: the knob goes to the other end and the listener hears the new state. */
    @Override
    public boolean performClick() {
        super.performClick();
        // Taken before the toggle so the slide starts from where the knob is now.
        int start = slidePosition;
        switchState = switchState == 1 ? 0 : 1;
        // The animation thread moves switchState through 2, so the listener hears the chosen state.
        int chosenState = switchState;
        slidePosition = switchState == 1 ? switchWidth : 0;
        // With no size yet there is nothing to slide, so the view just redraws.
        if (switchWidth > 0) {
            new Thread(new SlideAnimationTask(this, start, slidePosition)).start();
        } else {
            invalidate();
        }
        // The listener hears the new state at once, before the slide finishes.
        if (listener != null) {
            listener.onSwitchChanged(chosenState);
        }
        return true;
    }
}
