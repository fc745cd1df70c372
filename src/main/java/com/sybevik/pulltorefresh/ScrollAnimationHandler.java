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
            layout.moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2
                    / layout.getMeasuredHeight()
                    * (layout.pullDownY + Math.abs(layout.pullUpY))));
            if (!layout.isTouching) {
                // states 2 and 4 hold the layout at the refresh / load distance
                if (layout.state == 2
                        && layout.pullDownY <= layout.refreshDist) {
                    layout.pullDownY = layout.refreshDist;
                    layout.timer.cancel();
                } else if (layout.state == 4
                        && -layout.pullUpY <= layout.loadMoreDist) {
                    layout.pullUpY = -layout.loadMoreDist;
                    layout.timer.cancel();
                }
            }
            if (layout.pullDownY > 0) {
                layout.pullDownY -= layout.moveSpeed;
            } else if (layout.pullUpY < 0) {
                layout.pullUpY += layout.moveSpeed;
            }
            if (layout.pullDownY < 0) {
                layout.pullDownY = 0;
                if (layout.headerAnimation == null) {
                    layout.pullDownView.clearAnimation();
                }
                if (layout.state != 2
                        && layout.state != 4)
                    PullToRefreshLayout.access$4000(layout, 0);
                layout.timer.cancel();
                layout.requestLayout();
            }
            if (layout.pullUpY > 0) {
                layout.pullUpY = 0;
                if (layout.footerAnimation == null) {
                    layout.pullUpView.clearAnimation();
                }
                if (layout.state != 2
                        && layout.state != 4)
                    PullToRefreshLayout.access$4000(layout, 0);
                layout.timer.cancel();
                layout.requestLayout();
            }
            layout.requestLayout();
            if (layout.pullDownY + Math.abs(layout.pullUpY) == 0) {
                layout.timer.cancel();
            }
        }
    }
}
