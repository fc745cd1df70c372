/*
 * Runs on the loan-application screen's handler thread and applies background results to the
 * activity's fields and views. It dismisses the loading dialog first on every message. Code 1540
 * fills the applicant section from a ProposerModel, and 1541 shows the empty add-applicant panel
 * instead. Code 1041 compares the activity's plan rows with its submitResults list and sets each
 * row's iflagapplyfailed to 1 or 2. It then refreshes the adapter and either closes the screen
 * with result 16 or warns of a repeat application. Code 80 turns a server code string into a
 * toast.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sybevik.entity.ProposerModel;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.PhoneValidator;

final class ApplyForLoanHandler extends Handler {

	final ApplyForLoanCarActivity loanActivity;
	
	ApplyForLoanHandler(ApplyForLoanCarActivity loanActivity) {
		this.loanActivity = loanActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Dismissed before the switch, so even an unhandled what value closes the dialog.
		loanActivity.loadingDialog.dismiss();
		switch (msg.what) {
		case 1540:
			ProposerModel proposer = (ProposerModel) msg.obj;
			loanActivity.proposerModel = proposer;
			loanActivity.nametextView.setText(proposer.name);
			loanActivity.idCardtextView.setText(PhoneValidator.formatIdCard(proposer.idCard));
			// The picture id lists are appended to, not replaced, and the ids are stored as
			// strings.
			loanActivity.idCardPicIds.add(String.valueOf(proposer.idCardA));
			loanActivity.idCardPicIds.add(String.valueOf(proposer.idCardB));
			loanActivity.driverPicIds.add(String.valueOf(proposer.drivingLicense));
			loanActivity.addProposerRelativeLayout.setVisibility(View.GONE);
			loanActivity.displayProposerRelativeLayout.setVisibility(View.VISIBLE);
			break;
		case 1541:
			loanActivity.addProposerRelativeLayout.setVisibility(View.VISIBLE);
			loanActivity.displayProposerRelativeLayout.setVisibility(View.GONE);
			break;
		case 1041:
			// Any returned result means at least one plan was refused, so the screen stays open;
			// an empty list means every plan went through.
			boolean appearApplyId = false;
			if(loanActivity.submitResults.size() > 0) {
				appearApplyId = true;
			}
			if(!loanActivity.flagCollection) {
				for (int i = 0; i < loanActivity.listPlanUIs.size(); i++) {
					int applyId = 0;
					// A set applyId (anything but -1) overrides each row's own iapplyForId and is
					// also used on the result side, so then only the solution id decides a match.
					if(loanActivity.applyId != -1) {
						applyId = loanActivity.applyId;
					}
					else {
						applyId = loanActivity.listPlanUIs.get(i).iapplyForId;
					}
					int solutionId = loanActivity.listPlanUIs.get(i).isourceSolutionId;
					boolean flag = true;
					// a plan found among the returned results is marked as failed
					for (int j = 0; j < loanActivity.submitResults.size(); j++) {
						int checkApplyId = 0;
						if(loanActivity.applyId != -1) {
							checkApplyId = loanActivity.applyId;
						}
						else {
							// Integer.valueOf throws NumberFormatException if the result's id
							// string is not numeric.
							checkApplyId = Integer.valueOf(loanActivity.submitResults.get(j).applyForId);
						}
						int checkSolutionId = Integer.valueOf(loanActivity.submitResults.get(j).sourceSolutionId);
						if(applyId == checkApplyId && solutionId == checkSolutionId) {
							flag = false;
							break;
						}
					}
					// Example: rows with solution ids 5 and 7 and one result with solution 7 give
					// row 5 the value 2 and row 7 the value 1.
					if(flag) {
						loanActivity.listPlanUIs.get(i).iflagapplyfailed = 2;
					}else {	
						loanActivity.listPlanUIs.get(i).iflagapplyfailed = 1;
					}
				}
			}
			else {
				// In the favourites case rows and results are matched by favoriteId plus
				// sourceSolutionId instead.
				for (int i = 0; i < loanActivity.listPlanUIs.size(); i++) {
					int favoriteId = loanActivity.listPlanUIs.get(i).ifavoriteId;
					int solutionId = loanActivity.listPlanUIs.get(i).isourceSolutionId;
					boolean flag = true;
					for (int j = 0; j < loanActivity.submitResults.size(); j++) {
						int checkFavoriteId = Integer.valueOf(loanActivity.submitResults.get(j).favoriteId);
						int checkSolutionId = Integer.valueOf(loanActivity.submitResults.get(j).sourceSolutionId);
						if(favoriteId == checkFavoriteId && solutionId == checkSolutionId) {
							flag = false;
							break;
						}
					}
					if(flag) {
						loanActivity.listPlanUIs.get(i).iflagapplyfailed = 2;
					}else {	
						loanActivity.listPlanUIs.get(i).iflagapplyfailed = 1;
					}
				}
			}
			// Refreshed before the toast so the marks show even when the screen stays open.
			loanActivity.applyLoanAdapter.notifyDataSetChanged();
			if(!appearApplyId) {
				ToastUtil.show(loanActivity.getApplicationContext(), "您已成功提交申请，我们的金融顾问会在24小时内进行电话回访，敬请期待");
				// On full success the caches are cleared and result code 16 goes back to the
				// caller before finishing.
				loanActivity.clearCaches();
				loanActivity.setResult(16);
				loanActivity.finish();
			}
			else {
				ToastUtil.show(loanActivity.getApplicationContext(), "同一申请人对同一金融机构不得重复申请");
			}
			break;
		case 80:
			String msgStr = (String) msg.obj;
			// msg.obj must be a non-null String here. Unlisted codes fall to the generic busy
			// text, and "160" is matched as a network failure.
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
				msgStr = "同一申请人对同一金融机构不得重复申请";
			} else if (msgStr.equals("-600")) {
				msgStr = "短信发送失败";
			} else if (msgStr.equals(String.valueOf(160))) {
				msgStr = "网络连接出错";
			}else {
				msgStr = "系统繁忙， 请稍候再试";
			}
			ToastUtil.show(loanActivity.getApplicationContext(), msgStr);
			break;
		}
	}

}
