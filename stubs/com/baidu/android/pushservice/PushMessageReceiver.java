// Stand-in for the push service's receiver base (com.baidu.android.pushservice.PushMessageReceiver):
// it hands the push service's broadcasts to the on... callbacks. The intents it reads:
//   ACTION_RECEIVE ("com.baidu.android.pushservice.action.RECEIVE"), the result of a request:
//     EXTRA_METHOD (String) one of METHOD_BIND, METHOD_UNBIND, METHOD_SET_TAGS, METHOD_DEL_TAGS,
//     METHOD_LIST_TAGS; EXTRA_ERROR_CODE (int, 0 = success); EXTRA_REQUEST_ID (String);
//     bind: EXTRA_APP_ID, EXTRA_USER_ID, EXTRA_CHANNEL_ID (String);
//     set/del tags: EXTRA_SUCCESS_TAGS, EXTRA_FAIL_TAGS (String ArrayList); list: EXTRA_TAGS.
//   ACTION_MESSAGE ("com.baidu.android.pushservice.action.MESSAGE"), a message that arrived:
//     with EXTRA_NOTIFICATION_TITLE a notification (onNotificationArrived with that title,
//     EXTRA_DESCRIPTION and EXTRA_CUSTOM_CONTENT), else a pass-through message (onMessage with
//     EXTRA_MESSAGE and EXTRA_CUSTOM_CONTENT).
//   ACTION_NOTIFICATION_CLICK ("com.baidu.android.pushservice.action.notification.CLICK"), a
//     notification the user clicked: EXTRA_NOTIFICATION_TITLE, EXTRA_DESCRIPTION,
//     EXTRA_CUSTOM_CONTENT (String).
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK =
            "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_METHOD = "method";
    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_list_tags";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SUCCESS_TAGS = "success_tags";
    public static final String EXTRA_FAIL_TAGS = "fail_tags";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_DESCRIPTION = "notification_content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
        String description = intent.getStringExtra(EXTRA_DESCRIPTION);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, title, description, custom);
        } else if (ACTION_MESSAGE.equals(action)) {
            if (intent.hasExtra(EXTRA_NOTIFICATION_TITLE)) {
                onNotificationArrived(context, title, description, custom);
            } else {
                onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), custom);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra(EXTRA_METHOD);
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
            if (METHOD_BIND.equals(method)) {
                onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID),
                        intent.getStringExtra(EXTRA_USER_ID),
                        intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
            } else if (METHOD_UNBIND.equals(method)) {
                onUnbind(context, errorCode, requestId);
            } else if (METHOD_SET_TAGS.equals(method)) {
                onSetTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
                        intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
            } else if (METHOD_DEL_TAGS.equals(method)) {
                onDelTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
                        intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
            } else if (METHOD_LIST_TAGS.equals(method)) {
                onListTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS),
                        requestId);
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
            String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
