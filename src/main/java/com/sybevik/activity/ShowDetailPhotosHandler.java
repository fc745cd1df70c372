/*
 * Handles photo-viewer messages. 1043 deletes the photo at picIndex, the page kept by
 * ShowDetailPhotosPageListener, from the activity's id and URL lists, which are kept in step. 80
 * turns a server code into a toast.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sybevik.ui.ToastUtil;

final class ShowDetailPhotosHandler extends Handler {
	
	final ActivityShowDetailPhotos photosActivity;
	
	ShowDetailPhotosHandler(ActivityShowDetailPhotos photosActivity) {
		this.photosActivity = photosActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 80:
			String msgStr = (String) msg.obj;
			if (msgStr.equals("-200")) {
				msgStr = "验证失败";
			} else if (msgStr.equals("-201")) {
				msgStr = "参数填写错误";
			} else if (msgStr.equals("-300")) {
				msgStr = "请重新登陆";
			} else if (msgStr.equals("-400")) {
				msgStr = "找不到用户";
			} else if (msgStr.equals("-401")) {
				msgStr = "超出范围";
			} else if (msgStr.equals("-402")) {
				msgStr = "超出收藏夹数量";
			} else if (msgStr.equals("-403")) {
				msgStr = "申请的方案个数超标";
			} else if (msgStr.equals("-404")) {
				msgStr = "有方案正在处理中，不能提交申请";
			} else if (msgStr.equals("-405")) {
				msgStr = "方案超出了此车型的方案数量限制";
			} else if (msgStr.equals("-406")) {
				msgStr = "不得同一申请人（身份证号）申请同一金融机构两个或以上方案";
			} else if (msgStr.equals("-600")) {
				msgStr = "短信发送失败";
			}
			else if (msg.arg1 == 1043) {
				msgStr = (String) msg.obj;
			}
			else {
				msgStr = "系统繁忙， 请稍候再试";
			}
			ToastUtil.show(photosActivity.getApplicationContext(), msgStr);
			//server error 
			break;
		case 1043:
			// Both lists are removed at the same index so ids and URLs stay paired.
			photosActivity.picIds.remove(photosActivity.picIndex);
			photosActivity.imageUrls.remove(photosActivity.picIndex);
			if (photosActivity.imageUrls.size() > 0) {
				// After a delete the view goes back to the first photo, e.g. deleting page 2 of 4
				// leaves 3 photos showing page 0.
				photosActivity.picIndex = 0;
				photosActivity.pagerAdapter.setUrls(photosActivity.imageUrls);
				photosActivity.pageIndicator.setCurrentItem(photosActivity.picIndex);
			}
			else {
				// With no photos left, the photo types go back under "PicTypeArray" with result
				// code 12 and the screen closes.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
		    			bundle.putSerializable("PicTypeArray", photosActivity.picTypes);
		    			intent.putExtras(bundle);
		    			photosActivity.setResult(12, intent);
				photosActivity.finish();
			}
		break;
		}
	}

}
