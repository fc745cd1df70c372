/*
 * Shows the outcome of a feedback submission. Message 1542 toasts success and closes the screen.
 * Message 1543 toasts a retry prompt and leaves the form open for another attempt.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;

import com.sybevik.ui.ToastUtil;

final class FeedBackHandler extends Handler {
    final ActivityFeedBack feedBackActivity;

    FeedBackHandler(ActivityFeedBack activity) {
        feedBackActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1542:
                ToastUtil.show(
                        feedBackActivity.getApplicationContext(),
                        "提交成功");
                feedBackActivity.finish();
                break;
            case 1543:
                ToastUtil.show(
                        feedBackActivity.getApplicationContext(),
                        "提交失败，请重试");
                break;
            default:
                break;
        }
    }
}
