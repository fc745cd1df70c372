/*
 * Feeds the used-car info form. Brand and model lists arrive as message objects and are copied
 * into the activity's lists behind two grids. A passed check stops the code countdown and opens
 * the detail screen with the form's entity, and server error codes become toasts.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.sybevik.entity.CarBrand;
import com.sybevik.entity.CarModel;
import com.sybevik.entity.CommonData;
import com.sybevik.ui.ToastUtil;

import java.util.ArrayList;

/**
 * Handles the form's messages on the main thread: 256 and 257 carry fetched brands and models into
 * the shown lists, 1283 is a passed check, 1284 is a code sent, and 80 is an error carried in
 * CommonData.
 */
final class InputUsedCarInfoHandler extends Handler {
	
	final InPutUsedCarInfoActivity inputActivity;
	
	InputUsedCarInfoHandler(InPutUsedCarInfoActivity inputActivity) {
		this.inputActivity = inputActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1283:
			// The countdown is cancelled and the button text reset before leaving, so a return to
			// the form shows the code button ready again.
			inputActivity.countDownTimer.cancel();					
			inputActivity.getCodeText.setText("获取");
			Intent intent = new Intent(inputActivity.getApplicationContext(), ActivityUsedCarDetail.class);
			intent.putExtra("USEDCARINPUT", inputActivity.inputEntity);
			inputActivity.startActivity(intent);
			break;
		case 256:
			// Only the name list is cleared here; brands keeps whatever earlier messages added.
			inputActivity.brandNames.clear();
			for (CarBrand brand : (ArrayList<CarBrand>) msg.obj) {
				inputActivity.brands.add(brand);
				inputActivity.brandNames.add(brand.value);
			}
			((BaseAdapter) inputActivity.brandGrid.getAdapter()).notifyDataSetChanged();
			break;
		case 257:
			inputActivity.otherModelNames.clear();
			inputActivity.models.clear();
			for (CarModel model : (ArrayList<CarModel>) msg.obj) {
				inputActivity.models.add(model);
				inputActivity.otherModelNames.add(model.value);
			}
			// The extra entry makes otherModelNames one longer than models whenever models is
			// non-empty, so a grid position equal to models.size() is that entry, not a model.
			if (!inputActivity.models.isEmpty()) {
				inputActivity.otherModelNames.add("其他");
			}
			((BaseAdapter) inputActivity.carModelGrid.getAdapter()).notifyDataSetChanged();
			break;
		case 1284:
			ToastUtil.show(inputActivity.getApplicationContext(), "验证码发送成功");
		break;
		case 80:
			CommonData commonData = (CommonData) msg.obj;
			// The integer code is compared as a string, e.g. code -600 becomes "-600". Any code
			// not listed, including -406, shows the unknown-error text.
			String msgStr = String.valueOf(commonData.code);
			if (msgStr.equals("-200")) {
				msgStr = "验证码验证失败";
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
			} else if (msgStr.equals("-600")) {
				msgStr = "短信发送失败";
			}else {
				msgStr = "未知错误";
			}
			ToastUtil.show(inputActivity.getApplicationContext(), msgStr);
		break;
		}
	}

}
