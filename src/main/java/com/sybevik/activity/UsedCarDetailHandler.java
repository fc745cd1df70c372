/*
 * Updates the used-car detail screen from background messages. 261 and 17 rebind the loan adapter
 * to the activity's carLoans, and 276 only dismisses the loading dialog and refreshes the monthly
 * payment label. 1028 opens the loan application with the saved plans, and 80 maps server codes to
 * toasts.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sybevik.ui.ToastUtil;

final class UsedCarDetailHandler extends Handler {
	
	final ActivityUsedCarDetail detailActivity;
	
	UsedCarDetailHandler(ActivityUsedCarDetail activityUsedCarDetail) {
		detailActivity = activityUsedCarDetail;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
    	    	case 261:
    	    	// The list is hidden, rebound and shown again around setLoans.
    	    	detailActivity.loanSchemeList.setVisibility(View.GONE);
		detailActivity.loanAdapter.setLoans(detailActivity.carLoans);
		detailActivity.loanSchemeList.setVisibility(View.VISIBLE);
    	
		// The label is the rounded lowest monthly payment plus a suffix, e.g. 2345.6 gives
		// "2346起"; an empty carLoans replaces it with "无" and shows the no-result layout.
		detailActivity.monthPayNumText.setText(String.valueOf(Math.round(detailActivity.minMonthlyRate)) + "起");
		if(detailActivity.carLoans.size() == 0) {
		   	detailActivity.noResultLayout.setVisibility(View.VISIBLE);
		   	detailActivity.monthPayNumText.setText("无");
		}
    	    	break;
    	    	case 276:
    	    	detailActivity.loadingDialog.dismiss();
		detailActivity.monthPayNumText.setText(String.valueOf(Math.round(detailActivity.minMonthlyRate)) + "起");
		if(detailActivity.carLoans.size() == 0) {
			 detailActivity.noResultLayout.setVisibility(View.VISIBLE);
			 detailActivity.monthPayNumText.setText("无");
		}
    	    	break;
    	    	case 17:
    	    	// Checked rows are cleared before rebinding so old selections do not carry over to
    	    	// the new list.
    	    	detailActivity.loanAdapter.checkedPositions.clear();
		detailActivity.loanSchemeList.setVisibility(View.GONE);
		detailActivity.loanAdapter.setLoans(detailActivity.carLoans);
		detailActivity.loanSchemeList.setVisibility(View.VISIBLE);
		ToastUtil.show(detailActivity.getApplicationContext(), "收藏成功");
    	    	break;
		case 1028:
			// msg.obj must hold an Integer; it is passed as applyID together with the plan list
			// and submitsoluid set to false.
			int favoriteId = (Integer) msg.obj;
			Intent intent = new Intent(detailActivity.getApplicationContext(), ApplyForLoanCarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("applylist", detailActivity.financialPlans);
			bundle.putInt("applyID", favoriteId);
			bundle.putBoolean("submitsoluid", false);
			intent.putExtras(bundle);
			detailActivity.startActivity(intent);
			break;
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
				// Unlike the other handlers, -403 here says at most 5 plans may be applied for per
				// car model.
				msgStr = "同一车款最多申请5个方案，请重新筛选";
			} else if (msgStr.equals("-404")) {
				msgStr = "有方案正在处理中，不能提交申请";
			} else if (msgStr.equals("-405")) {
				msgStr = "方案超出了此车型的方案数量限制";
			} else if (msgStr.equals("-406")) {
				msgStr = "不得同一申请人（身份证号）申请同一金融机构两个或以上方案";
			} else if (msgStr.equals("-600")) {
				msgStr = "短信发送失败";
			} else {
				msgStr = "未知错误";
			}
			ToastUtil.show(detailActivity.getApplicationContext(), msgStr);
			break;
		}
	}

}
