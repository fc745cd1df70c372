/*
 * Turns messages keyed by what into UI updates on the application-detail screen. A list result
 * (1025) shows the empty view when there are no plans and feeds phase, indexes and plans to the
 * adapter. An error (80) maps a server code string to a toast. Confirm (1027) and apply (1028)
 * show a toast and reload through requestSolutions, which leads back to a 1025 or 80 message.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sybevik.ui.ToastUtil;

/**
 * Updates the my-applications screen from list, error, confirm and apply results.
 */
final class MyApplyDetailHandler extends Handler
{
	final ActivityMyApplyDetail activity;

	MyApplyDetailHandler(ActivityMyApplyDetail myApplyActivity)
	{
		super();
		activity = myApplyActivity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
		case 1025: 
			// This handler only ever shows noResultLayout and never hides it, so a later non-empty
			// result leaves its visibility unchanged.
			if(activity.plans.size() == 0)
			{
				activity.noResultLayout.setVisibility(View.VISIBLE);
			}
			activity.adapter.setListType(activity.phase);
			// The adapter's selections were cleared by requestSolutions; its index and plan data are set again.
			activity.adapter.setGroupIndexes(activity.planGroupIndexes);
            activity.adapter.setItemIndexes(activity.planIndexes);
			activity.adapter.setPlans(activity.plans);
			activity.loadingDialog.dismiss();
		break;
		case 80:
			String code = (String)message.obj;
			String tip = "系统繁忙， 请稍候再试";
			// Codes are matched as strings. Unknown codes keep the default busy tip, and "160" is
			// compared through String.valueOf.
			if(code.equals("-200"))
				tip = "验证失败";
			else if(code.equals("-201"))
				tip = "参数填写错误";
			else if(code.equals("-300"))
				tip = "请重新登陆";
			else if(code.equals("-400"))
				tip = "找不到用户";
			else if(code.equals("-401"))
				tip = "超出范围";
			else if(code.equals("-402"))
				tip = "超出收藏夹数量";
			else if(code.equals("-403"))
				tip = "同一车款最多申请5个方案，请重新筛选";
			else if(code.equals("-404"))
				tip = "有方案正在处理中，不能提交申请";
			else if(code.equals("-405"))
				tip = "方案超出了此车型的方案数量限制";
			else if(code.equals("-406"))
				tip = "不得同一申请人（身份证号）申请同一金融机构两个或以上方案";
			else if(code.equals("-600"))
				tip = "短信发送失败";
			else if(code.equals(String.valueOf(160)))
				tip = "网络连接出错";
			ToastUtil.show(activity.getApplicationContext(), tip);
			activity.loadingDialog.dismiss();
		break;
		case 1027:
			// Only the confirm path dismisses the dialog here; after an apply, the dialog is
			// dismissed when the reload's own result arrives.
			activity.loadingDialog.dismiss();
			ToastUtil.show(activity.getApplicationContext(), "确认成功");
			activity.requestSolutions();
		break;
		case 1028:
			ToastUtil.show(activity.getApplicationContext(), "申请成功");
			activity.requestSolutions();
		break;
		}
	}

}
