package com.sybevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sybevik.leapfrogcar.R;

/**
 * An on/off switch: a track with a round knob that a tap toggles and a drag moves. The knob
 * position runs from 0 (off) to switchWidth (on); switchState is 0 off, 1 on, 2 while moving.
 * The listener hears 0 or 1 when the user changes the state.
 */
public class SlideSwitch extends View {
    int slidePosition;
    int switchState;
    int switchWidth;
    private String onText = "";
    private String offText = "";
    private SwitchChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private float downX;
    private int downPosition;
    private boolean dragged;

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setChecked(boolean checked) {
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        switchWidth = w;
        slidePosition = switchState == 1 ? w : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        boolean on = switchState == 2 ? slidePosition > switchWidth / 2 : switchState == 1;
        paint.setColor(getResources().getColor(on ? R.color.appmaingreen : R.color.gray));
        track.set(0, 0, w, h);
        canvas.drawRoundRect(track, radius, radius, paint);
        String text = on ? onText : offText;
        if (text != null && text.length() > 0) {
            paint.setColor(getResources().getColor(R.color.white));
            paint.setTextSize(h / 2.5f);
            paint.setTextAlign(Paint.Align.CENTER);
            float x = on ? (w - h) / 2f : w - (w - h) / 2f;
            canvas.drawText(text, x, radius - (paint.descent() + paint.ascent()) / 2, paint);
        }
        float span = switchWidth > 0 ? switchWidth : 1;
        float cx = radius + (w - 2 * radius) * Math.max(0, Math.min(slidePosition, span)) / span;
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = slidePosition;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                }
                if (dragged) {
                    slidePosition = Math.max(0, Math.min(switchWidth, downPosition + (int) (event.getX() - downX)));
                    switchState = 2;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    moveTo(slidePosition > switchWidth / 2 ? 1 : 0);
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveTo(downPosition > switchWidth / 2 ? 1 : 0);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** A tap toggles the switch. */
    @Override
    public boolean performClick() {
        super.performClick();
        moveTo(switchState == 1 ? 0 : 1);
        return true;
    }

    /** Puts the knob at the end for the new state and tells the listener if the state changed. */
    private void moveTo(int state) {
        int oldState = switchState == 2 ? (downPosition > switchWidth / 2 ? 1 : 0) : switchState;
        int start = slidePosition;
        slidePosition = state == 1 ? switchWidth : 0;
        switchState = state;
        if (switchWidth > 0) {
            new Thread(new SlideAnimationTask(this, start, slidePosition)).start();
        } else {
            invalidate();
        }
        if (listener != null && state != oldState) {
            listener.onSwitchChanged(state);
        }
    }
}
