/*
 * Handles server replies on the forgot-password screen, each carried as a CommonData in obj.
 * Message 1283 only toasts the server message. Message 1285 toasts it and closes the screen when
 * code is 0. Message 1284 reports whether the SMS code was sent and starts the countdown on
 * success.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;

import com.sybevik.entity.CommonData;
import com.sybevik.ui.ToastUtil;

final class ForgetPassWordHandler extends Handler {
    final ActivityForgetPassWord forgetPassWordActivity;

    ForgetPassWordHandler(ActivityForgetPassWord activity) {
        forgetPassWordActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        CommonData data;
        switch (msg.what) {
            case 1283:
                data = (CommonData) msg.obj;
                ToastUtil.show(
                        forgetPassWordActivity.getApplicationContext(),
                        data.message);
                break;
            case 1285:
                data = (CommonData) msg.obj;
                ToastUtil.show(
                        forgetPassWordActivity.getApplicationContext(),
                        data.message);
                // A nonzero code keeps the screen open; the server's own message has already been
                // shown.
                if (data.code == 0) {
                    forgetPassWordActivity.finish();
                }
                break;
            case 1284:

                CommonData commonData = (CommonData) msg.obj;
                if (commonData.code == 0) {
                    ToastUtil.show(
                            forgetPassWordActivity.getApplicationContext(),
                            "验证码发送成功");
                    // The countdown starts only when code is 0; a failed send just shows the retry
                    // text.
                    forgetPassWordActivity.countdown.start();
                } else {
                    ToastUtil.show(
                            forgetPassWordActivity.getApplicationContext(),
                            "验证码发送失败, 请从新获取");
                }
                break;
            default:
                break;
        }
    }
}
