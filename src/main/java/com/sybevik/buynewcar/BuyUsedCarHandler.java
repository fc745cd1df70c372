/*
 * Handles BuyUsedCarFragment messages on its Looper thread. While the fragment is added, every
 * message dismisses the loading dialog, and message 80 also toasts the message text from its
 * CommonData payload.
 */
package com.sybevik.buynewcar;

import android.os.Handler;
import android.os.Message;

import com.sybevik.entity.CommonData;
import com.sybevik.ui.ToastUtil;

final class BuyUsedCarHandler extends Handler {

	BuyUsedCarFragment fragment;
	
	
	BuyUsedCarHandler(BuyUsedCarFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// An answer for a fragment that has left the screen is dropped.
		if (!fragment.isAdded()) {
			return;
		}
		// Relies on onActivityCreated having already created loadingDialog.
		fragment.loadingDialog.dismiss();

		switch (message.what) {
		case 80:// 失败
			// For message 80 the payload must be a CommonData; any other type throws a
			// ClassCastException here.
			CommonData commonData = (CommonData) message.obj;
			String failMsg = commonData.message;
			ToastUtil.show(fragment.getActivity(), failMsg);
			break;

		default:
			break;
		}
	}
	
	
}
