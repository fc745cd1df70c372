/*
 * Routes splash messages to the activity: what 1000 calls goHome, 1001 calls goGuide, and any
 * other value only reaches the base handleMessage.
 */
package com.sybevik.ui;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                activity.goHome();
                break;
            case 1001:
                activity.goGuide();
                break;
        }
        super.handleMessage(msg);
    }
}
