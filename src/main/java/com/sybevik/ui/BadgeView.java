/*
 * Puts a hidden count badge over the top-right corner of a target view by rebuilding the target's
 * place in its parent. The constructor swaps the target for a FrameLayout holding the target and
 * then the badge. initStyle gives the badge a red rounded plate sized in dp, and show and hide
 * switch its visibility.
 */
package com.sybevik.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge over the top-right corner of a target view. The target is wrapped in a
 * frame that takes its place and layout params; the badge starts hidden.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        setLayoutParams(params);
        setVisibility(View.GONE);
        // The wrapping happens only when the target already sits in a ViewGroup; otherwise the
        // badge is attached nowhere.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            // The target must leave its parent first, since a view can have only one parent; the
            // frame then takes the same index and the target's own layout params, so the parent's
            // layout stays the same.
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Added after the target, so it draws on top, placed by its top-right gravity.
            container.addView(this);
        }
    }

    /** White bold text on a red round plate. */
    public final void initStyle() {
        GradientDrawable plate = new GradientDrawable();
        plate.setShape(GradientDrawable.RECTANGLE);
        // With an 8dp radius and a 16dp minimum height, a single digit sits on a circle, and
        // longer text stretches it into a pill.
        plate.setCornerRadius(dp(8));
        plate.setColor(Color.RED);
        setBackgroundDrawable(plate);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setPadding(dp(4), 0, dp(4), 0);
    }

    public final void show() {
        setVisibility(View.VISIBLE);
    }

    public final void hide() {
        setVisibility(View.GONE);
    }

    private int dp(int value) {
        // Converts dp to pixels for the screen density, truncating: at density 2, dp(8) is 16 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
