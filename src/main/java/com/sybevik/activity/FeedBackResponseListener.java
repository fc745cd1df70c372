/*
 * Reads the code field of the feedback reply and posts 1542 when it is "0", or 1543 otherwise, to
 * the activity's handler. The toast and the finish then happen in FeedBackHandler.
 */
package com.sybevik.activity;

import com.sybevik.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackResponseListener implements ResponseHandler {
    final ActivityFeedBack feedBackActivity;

    FeedBackResponseListener(ActivityFeedBack activity) {
        feedBackActivity = activity;
    }

    @Override
    public final int handleResponse(String dataString, int requestId) {
        // result starts empty, so a reply that is not JSON or has no code field is treated as a
        // failure (1543).
        String result = "";
        try {
            JSONObject reply = new JSONObject(dataString);
            result = reply.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result.equals("0")) {
            feedBackActivity.handler.sendEmptyMessage(1542);
        } else {
            feedBackActivity.handler.sendEmptyMessage(1543);
        }
        return 0;
    }
}
