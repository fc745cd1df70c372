/*
 * Applies fuzzy car-search results on the handler's thread. The messages carry no payload, so the
 * result and hot-model lists are read from the activity's fields, which must be set before a
 * message is sent.
 */
package com.sybevik.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sybevik.ui.ToastUtil;

final class FuzzySearchHandler extends Handler {
	
	final FuzzySearchCarActivity searchActivity;
	
	FuzzySearchHandler(FuzzySearchCarActivity searchActivity) {
		this.searchActivity = searchActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1287:
			searchActivity.resultAdapter.setModels(searchActivity.carModels);
			searchActivity.resultListView.setVisibility(View.VISIBLE);
			break;
		case 80:
			ToastUtil.show(searchActivity.getApplicationContext(), "搜索失败");
			break;
		case 1289:
			searchActivity.noResultLayout.setVisibility(View.VISIBLE);
			break;
		case 1288:
			// 1288 fills the hot-model grid, apart from the search result list.
			searchActivity.gridAdapter.setItems(searchActivity.hotCarModels);
			break;
		default:
			break;
		}
	}
}
