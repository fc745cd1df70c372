/*
 * Applies network replies to the user center views on the handler's thread, switching on the
 * message code. It shows error toasts, turns per-phase counts into three badges, fills the profile
 * header, and on a successful logout clears the stored session and resets the header. It reads and
 * writes the owning fragment's fields directly, so the fragment must fill them before posting.
 */
package com.sybevik.buynewcar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sybevik.SybeVikApplication;
import com.sybevik.entity.CommonData;
import com.sybevik.entity.UserCenterNum;
import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

final class UserCenterHandler extends Handler {
	final UserCenterFragment owner;
	
	UserCenterHandler(UserCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		// An answer for a fragment that has left the screen is dropped.
		if (!this.owner.isAdded()) {
			return;
		}
		switch (message.what) { 
		

		case 80:
			// Map the server error code to a message for the user
			String response = (String) message.obj;
			
			// obj must be a String or the cast fails. Listed codes map to fixed texts, "160" gives
			// the network-error text, and any other value gives a generic busy text.
			if (response.equals("-200")){
				response = "您的验证码有误，请重新输入";
			} else if (response.equals("-201")){
				response = "参数填写错误";
			} else if (response.equals("-300")){
				response = "请重新登陆";
			} else if (response.equals("-400")){
				response = "找不到用户";
			} else if (response.equals("-401")){
				response = "超出范围";
			} else if (response.equals("-402")){
				response = "超出收藏夹数量";
			} else if (response.equals("-403")){
				response = "申请的方案个数超标";
			} else if (response.equals("-404")){
				response = "有方案正在处理中，不能提交申请";
			} else if (response.equals("-405")){
				response = "方案超出了此车型的方案数量限制";
			} else if (response.equals("-406")){
				response = "不得同一申请人（身份证号）申请同一金融机构两个或以上方案";
			} else if (response.equals("-600")){
				response = "短信发送失败";
			} else if (response.equals(String.valueOf(160))){
				response = "网络连接出错";
			} else {
				response = "系统繁忙， 请稍候再试";
			}
			ToastUtil.showToast(this.owner.getActivity().getApplicationContext(), response);
			break;
		
		case UserCenterFragment.GET_USER_CENTER_INFO_MSG:
			this.owner.phaseTypes.clear();
			this.owner.phaseCounts.clear();
			// Reset to 0 so that a phase missing from this reply hides its badge.
			this.owner.passedCount = this.owner.finishGrantCount = this.owner.readySubmitCount = 0;
			
			// Entries with a count of 0 or less are skipped, and an unlisted phaseState is
			// ignored. If a phase appears twice, both entries go into the lists but the badge
			// keeps the later count. Example: passed 3 and readySignature 1 give phaseTypes [1,3],
			// phaseCounts [3,1] and a check badge of 3.
			for(int i = 0; i < this.owner.userCenterNums.size() ; i++) {
				UserCenterNum userCenterNum = this.owner.userCenterNums.get(i);
				if(userCenterNum.phaseState.equals("passed")){
					if(userCenterNum.count > 0) {
						this.owner.phaseTypes.add(1);
						this.owner.phaseCounts.add(userCenterNum.count);
						this.owner.passedCount = userCenterNum.count;
					}
				} else if(userCenterNum.phaseState.equals("finishGrant")) {
					if(userCenterNum.count > 0) {
						this.owner.phaseTypes.add(2);
						this.owner.phaseCounts.add(userCenterNum.count);
						this.owner.finishGrantCount = userCenterNum.count;
					}
				} else if(userCenterNum.phaseState.equals("readySubmit")) {
					if(userCenterNum.count > 0) {
						this.owner.phaseTypes.add(4);
						this.owner.phaseCounts.add(userCenterNum.count);
						this.owner.readySubmitCount = userCenterNum.count;
					}
				} else if(userCenterNum.phaseState.equals("readySignature")) {
					if(userCenterNum.count > 0) {
						this.owner.phaseTypes.add(3);
						this.owner.phaseCounts.add(userCenterNum.count);
					}
				}
			}
			
			// The text is set even at 0, but a badge is shown only for a positive count.
			this.owner.applyForBadge.setText(String.valueOf(this.owner.readySubmitCount));
			if(this.owner.readySubmitCount > 0) {
				this.owner.applyForBadge.show();
			} else {
				this.owner.applyForBadge.hide();
			}
			this.owner.checkBadge.setText(String.valueOf(this.owner.passedCount));
			if(this.owner.passedCount > 0) {
				this.owner.checkBadge.show();
			} else {
				this.owner.checkBadge.hide();
			}
			this.owner.loanBadge.setText(String.valueOf(this.owner.finishGrantCount));
			if(this.owner.finishGrantCount > 0) {
				this.owner.loanBadge.show();
			} else {
				this.owner.loanBadge.hide();
			}
			break;

		case UserCenterFragment.GET_USER_INFO_MSG:
			// The header switches to the signed-in layout whenever a profile reply arrives,
			// whatever it showed before.
			this.owner.userNameText.setVisibility(View.VISIBLE);
			this.owner.userPhoneText.setVisibility(View.VISIBLE);
			this.owner.loginText.setVisibility(View.GONE);
			this.owner.loginOutLayout.setVisibility(View.VISIBLE);
			this.owner.userDetailButton.setVisibility(View.VISIBLE);
			
			this.owner.userNameText.setText(this.owner.userInfo.data.nickname);
			this.owner.userPhoneText.setText(this.owner.userInfo.data.phoneNo);
			// The avatar address combines the current userId with the profile's icon id.
			ImageLoader.getInstance().displayImage("https://203.0.113.1/sybevik/file/download/file.shtml?objId=" + SybeVikApplication.userId
					+ "&resourceId=" + this.owner.userInfo.data.icon,
					this.owner.userPicView, this.owner.imageOptions);
			break;
			
		case UserCenterFragment.LOGOUT_MSG:
			CommonData commonData = (CommonData) message.obj;
			// Code 0 ends the session locally: userId and token are cleared, the saved password is
			// removed, and userInfo is set to null so profile taps go to login. commit writes
			// synchronously before the UI resets.
			if(commonData.code == 0){
				SybeVikApplication.userId = 0;
				SybeVikApplication.token = "";
				SharedPreferences sp = this.owner.getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.remove("password");
				editor.commit();
				this.owner.userInfo = null;
				ToastUtil.showToast(this.owner.getActivity().getApplicationContext(), "成功退出登录");
				this.owner.loginText.setVisibility(View.VISIBLE);
				this.owner.userNameText.setVisibility(View.GONE);
				this.owner.userPhoneText.setVisibility(View.GONE);
				this.owner.loginOutLayout.setVisibility(View.GONE);
				this.owner.userDetailButton.setVisibility(View.GONE);
				this.owner.applyForBadge.hide();
				this.owner.checkBadge.hide();
				this.owner.loanBadge.hide();
				this.owner.userPicView.setImageDrawable(this.owner.getResources().getDrawable(R.drawable.emptyheadphoto));
			} else {
				// Otherwise the server's message is shown and the session stays as it was.
				ToastUtil.showToast(this.owner.getActivity().getApplicationContext(), commonData.message);
			}
		default:
			break;
		}

	}

}
