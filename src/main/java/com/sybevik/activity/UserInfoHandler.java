/*
 * Shows server errors on the user info screen. Message 80 carries an error code string that is
 * mapped to a toast, and all other messages are ignored.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;

import com.sybevik.ui.ToastUtil;

final class UserInfoHandler extends Handler {
    final UserInfoActivity userInfoActivity;

    UserInfoHandler(UserInfoActivity activity) {
        userInfoActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 80:
                // Unlike ApplyDetailHandler, this table has no entry for "160". That value
                // therefore gets the busy-please-retry text, as does any other code not listed,
                // such as "-500".
                String error = (String) msg.obj;
                String str = "";
                if (error.equals("-200")) {
                    str = "验证失败";
                } else if (error.equals("-201")) {
                    str = "参数填写错误";
                } else if (error.equals("-300")) {
                    str = "请重新登陆";
                } else if (error.equals("-400")) {
                    str = "找不到用户";
                } else if (error.equals("-401")) {
                    str = "超出范围";
                } else if (error.equals("-402")) {
                    str = "超出收藏夹数量";
                } else if (error.equals("-403")) {
                    str = "申请的方案个数超标";
                } else if (error.equals("-404")) {
                    str = "有方案正在处理中，不能提交申请";
                } else if (error.equals("-405")) {
                    str = "方案超出了此车型的方案数量限制";
                } else if (error.equals("-600")) {
                    str = "短信发送失败";
                } else {
                    str = "系统繁忙， 请稍候再试";
                }
                ToastUtil.show(
                        userInfoActivity.getApplicationContext(), str);
                break;
            default:
                break;
        }
    }
}
