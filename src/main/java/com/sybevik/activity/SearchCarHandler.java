/*
 * Refreshes the car search screen as data arrives. Message 259 gives brandDetails to the results
 * adapter, 256 gives carbrandlist to the brand adapter, and 257 gives carList to the model adapter
 * and opens the right drawer. Message 80 maps an error code string to a toast. The loading dialog
 * is dismissed after every message.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.ToastUtil;

final class SearchCarHandler extends Handler {
	final SearchCarActivity searchCarActivity;

	SearchCarHandler(SearchCarActivity activity) {
		searchCarActivity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		LayoutInflater inflater = searchCarActivity.getLayoutInflater();
		View toast = inflater.inflate(R.layout.poptoastlayout, null);
		new Toast(searchCarActivity.getApplicationContext()).setView(toast);
		toast.findViewById(R.id.txt_poptoastlayout_content);
		switch (msg.what) {
		case 259:
			// 查询可用车
			searchCarActivity.carAdapter.setDetails(searchCarActivity.brandDetails);
			// Only an empty result changes noResultLayout; a non-empty result leaves its
			// visibility as it was.
			if (searchCarActivity.brandDetails.size() == 0) {
				searchCarActivity.noResultLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 256:
			// 支持品牌
			searchCarActivity.adapter
					.setBrands(searchCarActivity.carbrandlist);
			break;
		case 257:
			// 支持车型
			searchCarActivity.carModelAdapter
					.setModels(searchCarActivity.carList);
			// The drawer opens after the model list is set, so it shows the models just loaded.
			searchCarActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);
			break;
		case 80:
			// 返回失败信息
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
			} else if (error.equals(String.valueOf(160))) {
				str = "网络连接出错";
			} else {
				str = "系统繁忙， 请稍候再试";
			}
			ToastUtil
					.show(searchCarActivity.getApplicationContext(), str);
			break;
		default:
			break;
		}
		searchCarActivity.loadingdialog.dismiss();
	}
}
