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
        if(layout != null){
            // the speed grows with the total pulled distance
            layout.moveThreshold = (float) (8 + 5 * Math.tan(Math.PI / 2
                    / layout.getMeasuredHeight()
                    * (layout.pullDownDistance + Math.abs(layout.pullUpDistance))));
            if (!layout.pulled) {
                // states 2 and 4 hold the layout at the refresh / load distance
                if (layout.state == 2
                        && layout.pullDownDistance <= layout.headerTriggerHeight) {
                    layout.pullDownDistance = layout.headerTriggerHeight;
                    layout.refreshTimer.cancel();
                } else if (layout.state == 4
                        && -layout.pullUpDistance <= layout.footerTriggerHeight) {
                    layout.pullUpDistance = -layout.footerTriggerHeight;
                    layout.refreshTimer.cancel();
                }
            }
            if (layout.pullDownDistance > 0) {
                layout.pullDownDistance -= layout.moveThreshold;
            } else if (layout.pullUpDistance < 0) {
                layout.pullUpDistance += layout.moveThreshold;
            }
            if (layout.pullDownDistance < 0) {
                layout.pullDownDistance = 0;
                if (layout.customHeader == null) {
                    layout.headerArrow.clearAnimation();
                }
                if (layout.state != 2
                        && layout.state != 4)
                    layout.setState(0);
                layout.refreshTimer.cancel();
                layout.requestLayout();
            }
            if (layout.pullUpDistance > 0) {
                layout.pullUpDistance = 0;
                if (layout.customFooter == null) {
                    layout.footerArrow.clearAnimation();
                }
                if (layout.state != 2
                        && layout.state != 4)
                    layout.setState(0);
                layout.refreshTimer.cancel();
                layout.requestLayout();
            }
            layout.requestLayout();
            if (layout.pullDownDistance + Math.abs(layout.pullUpDistance) == 0) {
                layout.refreshTimer.cancel();
            }
        }
    }
}
