/*
 * Turns messages posted back from the add-applicant work into UI actions on ActivityAddApplyUser.
 * Message 80 carries a server code string that is mapped to a toast. The request-code messages
 * start the SMS countdown, verify the phone, return the saved proposer to the caller, or close
 * after a delete. The handler reads and writes the activity's package-private fields directly
 * (countDownTimer, showExisting, phoneVerified, proposer, returnButton), so those fields are part
 * of its contract.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sybevik.ui.ToastUtil;

final class ApplyUserHandler extends Handler {
	final ActivityAddApplyUser activity;

	ApplyUserHandler(ActivityAddApplyUser activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		String err = "";
		switch (msg.what) {

		case 80:
			// msg.obj must be a non-null String here; any code not listed, including an empty
			// string, falls through to the generic busy message.
			String errTxt = (String) msg.obj;
			if (errTxt.equals("-200")) {
				err = "您的验证码有误，请重新输入";
			} else if (errTxt.equals("-201")) {
				err = "参数填写错误";
			} else if (errTxt.equals("-300")) {
				err = "请重新登陆";
			} else if (errTxt.equals("-400")) {
				err = "找不到用户";
			} else if (errTxt.equals("-401")) {
				err = "超出范围";
			} else if (errTxt.equals("-402")) {
				err = "超出收藏夹数量";
			} else if (errTxt.equals("-403")) {
				err = "申请的方案个数超标";
			} else if (errTxt.equals("-404")) {
				err = "有方案正在处理中，不能提交申请";
			} else if (errTxt.equals("-405")) {
				err = "方案超出了此车型的方案数量限制";
			} else if (errTxt.equals("-406")) {
				err = "不得同一申请人（身份证号）申请同一金融机构两个或以上方案";
			} else if (errTxt.equals("-600")) {
				err = "短信发送失败";
			} else {
				err = "系统繁忙， 请稍候再试";
			}
			ToastUtil.show(activity.getApplicationContext(), err);
			break;

		case ActivityAddApplyUser.GET_PHONE_CODE_REQUEST_CODE:
			activity.countDownTimer.start();
			ToastUtil.show(activity.getApplicationContext(),"验证码发送成功");
			break;
		case ActivityAddApplyUser.VERIFY_PHONE_CODE_REQUEST_CODE:
			// showExisting decides what a successful code check leads to: it either only sets
			// phoneVerified so the content can be viewed, or goes on to saveApplyUser.
			if (activity.showExisting)
			{
				activity.phoneVerified = true;
				ToastUtil.show(activity.getApplicationContext(),"手机号校验成功，可以查看相关内容！");
			}
			else
			{
				activity.saveApplyUser();
			}
			
			break;
		case ActivityAddApplyUser.ADD_APPLY_USER_REQUEST_CODE:
			ToastUtil.show(activity.getApplicationContext(),
					"新的申请人保存成功");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The caller gets the saved proposer under key selectproposer with result code 17, the
			// same key and code SelectProposerItemListener returns.
			bundle.putSerializable("selectproposer", activity.proposer);
			intent.putExtras(bundle);
			activity.setResult(17, intent);
			
			// setResult runs first so the result is already set if the return-button path ends the
			// activity.
			activity.onClick(activity.returnButton);
			break;
		case ActivityAddApplyUser.DELETE_APPLY_USER_REQUEST_CODE:
			ToastUtil.show(activity.getApplicationContext(),
					"删除成功");
			activity.onClick(activity.returnButton);
			break;
		}
	};
}
