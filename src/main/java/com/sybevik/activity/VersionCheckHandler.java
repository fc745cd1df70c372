/*
 * Compares the server's version code with the installed one. When the server's code is higher, it
 * prepares a progress dialog and asks the user about updating, and UpdateChoiceListener handles
 * the answer.
 */
package com.sybevik.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.entity.AppVersionCodeData;
import com.sybevik.util.AppVersionUtil;

import java.util.ArrayList;

final class VersionCheckHandler extends Handler {
	VersionCheckHandler(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0x310:
			AppVersionCodeData data = (AppVersionCodeData) msg.obj;
			int currentCode = AppVersionUtil.getVersionCode(activity
					.getApplicationContext());
			// versionCode arrives as a string, so a non-numeric value makes Integer.valueOf throw.
			// Equal or lower codes, such as 13 against 13, show nothing.
			int serverCode = Integer.valueOf(data.data.versionCode)
					.intValue();
			if (currentCode < serverCode) {
				ArrayList<String> options = new ArrayList<String>();
				options.add("\u8f66\u8f66\u8f66\u8d37\u6709\u6700\u65b0\u7248\u672c\uff0c\u662f\u5426\u66f4\u65b0\uff1f");
				options.add("\u540e\u53f0\u66f4\u65b0");
				options.add("\u9a6c\u4e0a\u66f4\u65b0");
				// A new progress dialog replaces the old one before the choice dialog appears, so
				// UpdateChoiceListener shows this one.
				activity.progressDialog = new ProgressDialog(
						activity.appContext);
				activity.progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				activity.progressDialog.setCanceledOnTouchOutside(false);
				ConfirmLoanDialog dialog = new ConfirmLoanDialog(
						activity.appContext, new UpdateChoiceListener(this, data),
						options);
				dialog.show();
			}
			break;
		}
	}
}
