/*
 * Turns results for the application detail screen into feedback for the user. Message 80 carries a
 * server error code string that is mapped to a toast. Messages 1045 and 1027 toast success, set
 * result 15 and close the activity, and 1047 hands off to ActivityApplyDetail.showApplyTimes. The
 * loading dialog is dismissed after every message, including ones the switch ignores.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;

import com.sybevik.ui.ToastUtil;

final class ApplyDetailHandler extends Handler {
    final ActivityApplyDetail applyDetailActivity;

    ApplyDetailHandler(ActivityApplyDetail activity) {
        applyDetailActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 80:
                // For message 80, obj must be a String, or the cast throws. The code is then
                // compared as text, so only the exact string "-200" matches the first branch.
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
                } else if (error.equals(String
                        .valueOf(160))) {
                    str = "网络连接出错";
                } else {
                    str = "系统繁忙， 请稍候再试";
                }
                ToastUtil.show(
                        applyDetailActivity.getApplicationContext(),
                        str);
                break;
            case 1045:
                ToastUtil.show(
                        applyDetailActivity.getApplicationContext(),
                        "取消申请成功");
                // Both success cases return result code 15 before finishing, so the launching
                // screen sees the same code after a cancel and after a loan.
                applyDetailActivity.setResult(15);
                applyDetailActivity.finish();
                break;
            case 1027:
                ToastUtil.show(
                        applyDetailActivity.getApplicationContext(),
                        "贷款成功");
                applyDetailActivity.setResult(15);
                applyDetailActivity.finish();
                break;
            case 1047:
                ActivityApplyDetail.showApplyTimes(applyDetailActivity);
                break;
            default:
                break;
        }
        applyDetailActivity.loadingDialog.dismiss();
    }
}
