// Stand-in for the push service's entry point (com.baidu.android.pushservice.PushManager).
// startWork binds the app as the service would: it broadcasts the bind result
// (PushMessageReceiver.ACTION_RECEIVE, method bind, error 0) with this device's channel id to
// the app's own push receiver. Clicks on notifications are broadcast by the test or the run
// (PushMessageReceiver.ACTION_NOTIFICATION_CLICK with its extras).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public final class PushManager {

    /** The channel id the stand-in gives this device. */
    public static final String CHANNEL_ID = "3615489017234712345";

    /**
     * Always binds successfully with fixed ids; the real service can fail.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, "0");
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, CHANNEL_ID);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, "0");
        context.sendBroadcast(intent);
    }
}
