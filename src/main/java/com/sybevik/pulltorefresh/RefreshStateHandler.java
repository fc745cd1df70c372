/*
 * Handles any message by moving a PullToRefreshLayout to FINISH_RELEASE and then rescheduling its
 * refresh timer. The layout is held only weakly, so a pending message does not keep it alive, and
 * a message that arrives after the layout has been collected is ignored.
 */
package com.sybevik.pulltorefresh;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class RefreshStateHandler extends Handler {

    private WeakReference<PullToRefreshLayout> layoutRef;

    public RefreshStateHandler(PullToRefreshLayout layout){
        layoutRef = new WeakReference<PullToRefreshLayout>(layout);
    }

    @Override
    public final void handleMessage(Message msg) {
        PullToRefreshLayout layout = layoutRef.get();
        if(layout != null){
            layout.setState(PullToRefreshLayout.FINISH_RELEASE);
            layout.refreshTimer.schedule();
        }
    }

}
