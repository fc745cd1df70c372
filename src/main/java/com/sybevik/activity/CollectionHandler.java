/*
 * Applies the results of favourites requests to the collection screen. Messages 513 and 514 redraw
 * the list from financialPlans, which CollectionRequestCallback fills before posting; 515 clears
 * it and requests the list again; 80 shows an error toast. The loading dialog is dismissed after
 * every message, whatever its what.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.ToastUtil;

final class CollectionHandler extends Handler {
	final MyCollectionFileActivity activity;

	CollectionHandler(MyCollectionFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 513 and 514 do identical work here and differ only in the rows the callback put in
		// financialPlans. Select-all is unticked because the whole list has been replaced.
		case 513: {
			activity.selectAllButton
					.setImageResource(R.drawable.checkboxnot);
			activity.allSelected = false;
			activity.collectionAdapter.setPlans(activity.financialPlans);
			// An empty list hides the list, the select bar and the bottom bar and shows the
			// no-result layout; a non-empty list does the reverse.
			if (activity.financialPlans.size() == 0) {
				activity.collectionList.setVisibility(View.GONE);
				activity.selectLayout.setVisibility(View.GONE);
				activity.bottomLayout.setVisibility(View.GONE);
				activity.noResultLayout.setVisibility(View.VISIBLE);
			} else {
				activity.collectionList.setVisibility(View.VISIBLE);
				activity.selectLayout.setVisibility(View.VISIBLE);
				activity.bottomLayout.setVisibility(View.VISIBLE);
				activity.noResultLayout.setVisibility(View.GONE);
			}
			break;
		}
		case 514: {
			activity.selectAllButton
					.setImageResource(R.drawable.checkboxnot);
			activity.allSelected = false;
			activity.collectionAdapter.setPlans(activity.financialPlans);
			if (activity.financialPlans.size() == 0) {
				activity.collectionList.setVisibility(View.GONE);
				activity.selectLayout.setVisibility(View.GONE);
				activity.bottomLayout.setVisibility(View.GONE);
				activity.noResultLayout.setVisibility(View.VISIBLE);
			} else {
				activity.collectionList.setVisibility(View.VISIBLE);
				activity.selectLayout.setVisibility(View.VISIBLE);
				activity.bottomLayout.setVisibility(View.VISIBLE);
				activity.noResultLayout.setVisibility(View.GONE);
			}
			break;
		}
		case 515: {
			activity.financialPlans.clear();
			activity.selectAllButton
					.setImageResource(R.drawable.checkboxnot);
			activity.allSelected = false;
			// newCarFlag picks which list is reloaded: new cars use isNew=1 with type 513 and
			// others use isNew=0 with type 514, so the reply lands in the matching case above.
			if (activity.newCarFlag) {
				activity.requestFavoriteList("&isNew=1", 513);
			} else {
				activity.requestFavoriteList("&isNew=0", 514);
			}
			break;
		}
		case 80:
			String errorCode = (String) msg.obj;
			// Server codes map to fixed messages. "160" is the string CollectionRequestCallback
			// sends when a type-160 response is not JSON, and any unlisted code, such as "-999",
			// gets the fallback text.
			String errorInfo = errorCode.equals("-200") ? "验证失败"
					: errorCode.equals("-201") ? "参数填写错误"
							: errorCode.equals("-300") ? "请重新登陆"
									: errorCode.equals("-400") ? "找不到用户"
											: errorCode.equals("-401") ? "超出范围"
													: errorCode.equals("-402") ? "超出收藏夹数量"
															: errorCode.equals("-403") ? "同一车款最多申请5个方案，请重新筛选"
																	: errorCode.equals("-404") ? "有方案正在处理中，不能提交申请"
																			: errorCode
																					.equals("-405") ? "方案超出了此车型的方案数量限制"
																					: errorCode
																							.equals("-600") ? "短信发送失败"
																							: errorCode
																									.equals(String.valueOf(160)) ? "网络连接出错"
																									: "未知错误";
			ToastUtil.show(activity.getApplicationContext(), errorInfo);
			break;
		}
		activity.loadingDialog.dismiss();
	}
}
