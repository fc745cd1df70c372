/*
 * Animates a PullToRefreshLayout back toward rest, one step per message. Each message computes a
 * step size from the total pulled distance, moves the pull-down or pull-up offset one step toward
 * zero, and requests a new layout pass. While a refresh or load is running, the offset stops at
 * the header or footer trigger height. Otherwise it reaches zero, the state returns to INITED and
 * refreshTimer is cancelled. The handler reads and writes the layout's fields directly and reaches
 * the layout through a weak reference.
 */
package com.sybevik.pulltorefresh;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ScrollAnimationHandler extends Handler {

    private WeakReference<PullToRefreshLayout> layoutRef;

    public ScrollAnimationHandler(PullToRefreshLayout layout){
        layoutRef = new WeakReference<PullToRefreshLayout>(layout);
    }

    @Override
    public final void handleMessage(Message msg) {
        PullToRefreshLayout layout = layoutRef.get();
        // The step is moveThreshold pixels. With nothing pulled, tan(0) = 0 gives a step of 8. At
        // half the measured height, tan(π/4) = 1 gives a step of 13. The step grows without bound
        // as the total pulled distance nears the full height.
        if(layout != null){
            // the speed grows with the total pulled distance
            layout.moveThreshold = (float) (8 + 5 * Math.tan(Math.PI / 2
                    / layout.getMeasuredHeight()
                    * (layout.pullDownDistance + Math.abs(layout.pullUpDistance))));
            // The hold applies only while pulled is false. Snapping the offset to the trigger
            // height and cancelling the timer stops the return animation there instead of letting
            // it run to zero.
            if (!layout.pulled) {
                // the refreshing and loading states hold the layout at the refresh / load distance
                if (layout.state == PullToRefreshLayout.REFRESHING
                        && layout.pullDownDistance <= layout.headerTriggerHeight) {
                    layout.pullDownDistance = layout.headerTriggerHeight;
                    layout.refreshTimer.cancel();
                } else if (layout.state == PullToRefreshLayout.LOADING
                        && -layout.pullUpDistance <= layout.footerTriggerHeight) {
                    layout.pullUpDistance = -layout.footerTriggerHeight;
                    layout.refreshTimer.cancel();
                }
            }
            // Only one side moves per message, and pull-down takes precedence when both offsets
            // are nonzero.
            if (layout.pullDownDistance > 0) {
                layout.pullDownDistance -= layout.moveThreshold;
            } else if (layout.pullUpDistance < 0) {
                layout.pullUpDistance += layout.moveThreshold;
            }
            // A step that overshoots zero is clamped. Reaching zero clears the default header
            // arrow's animation, resets the state unless a refresh or load is running, and stops
            // the timer.
            if (layout.pullDownDistance < 0) {
                layout.pullDownDistance = 0;
                if (layout.customHeader == null) {
                    layout.headerArrow.clearAnimation();
                }
                if (layout.state != PullToRefreshLayout.REFRESHING
                        && layout.state != PullToRefreshLayout.LOADING)
                    layout.setState(PullToRefreshLayout.INITED);
                layout.refreshTimer.cancel();
                layout.requestLayout();
            }
            // Mirrors the header case for the footer, whose pull-up distance is negative, so an
            // overshoot shows up as a positive value.
            if (layout.pullUpDistance > 0) {
                layout.pullUpDistance = 0;
                if (layout.customFooter == null) {
                    layout.footerArrow.clearAnimation();
                }
                if (layout.state != PullToRefreshLayout.REFRESHING
                        && layout.state != PullToRefreshLayout.LOADING)
                    layout.setState(PullToRefreshLayout.INITED);
                layout.refreshTimer.cancel();
                layout.requestLayout();
            }
            layout.requestLayout();
            // This also stops the timer when an offset lands exactly on 0, because in that case
            // neither clamp branch above runs.
            if (layout.pullDownDistance + Math.abs(layout.pullUpDistance) == 0) {
                layout.refreshTimer.cancel();
            }
        }
    }
}
