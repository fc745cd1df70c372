/*
 * Reacts to upload results on the picture selection screen; the loading dialog is dismissed first,
 * for every message. Message 1033 appends a placeholder image path to the grid and toasts success.
 * Message 80 maps a server error code string to a toast, using the same table as
 * ApplyDetailHandler.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;

import com.sybevik.ui.ToastUtil;

final class CameraSelectPicHandler extends Handler {
    final ActivityCameraSelectPic cameraSelectPicActivity;

    CameraSelectPicHandler(ActivityCameraSelectPic activity) {
        cameraSelectPicActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        cameraSelectPicActivity.loadingDialog.dismiss();
        switch (msg.what) {
            case 1033:
                // The tile appended after an upload depends on the list. A non-empty photos list
                // gets the newphoto asset and an empty one gets the takephoto asset. Either way
                // the list grows by one and the adapter is told to redraw.
                if (cameraSelectPicActivity.gridAdapter.photos.size() > 0) {
                    cameraSelectPicActivity.gridAdapter.photos
                            .add("/android_asset/newphoto.png");
                } else {
                    cameraSelectPicActivity.gridAdapter.photos
                            .add("/android_asset/takephoto.png");
                }
                cameraSelectPicActivity.gridAdapter
                        .notifyDataSetChanged();
                ToastUtil.show(
                        cameraSelectPicActivity.getApplicationContext(),
                        "上传成功");
                break;
            case 80:
                // Codes are matched as strings: "-404" gives the text about a plan still in
                // process, "160" gives the network-error text, and any code not listed gives the
                // busy message.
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
                        cameraSelectPicActivity.getApplicationContext(),
                        str);
                break;
            default:
                break;
        }
    }
}
