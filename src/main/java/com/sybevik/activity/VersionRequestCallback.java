/*
 * Decodes the version-check reply into AppVersionCodeData and, when the code is "0", posts it to
 * the main activity's handler as message 0x310. A failed parse or any other code posts nothing.
 */
package com.sybevik.activity;

import android.os.Message;

import com.google.gson.Gson;
import com.sybevik.entity.AppVersionCodeData;
import com.sybevik.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionRequestCallback implements ResponseHandler {
	VersionRequestCallback(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;

	// 获取当前最新版本信息
	@Override
	public int handleResponse(String response, int requestCode) {
		Message msg = new Message();
		String code = "";
		try {
			JSONObject obj = new JSONObject(response);
			code = obj.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (code.equals("0")) {
			// Only request code 0x310 is handled; any other request code is ignored, even on
			// success.
			switch (requestCode) {
			case 0x310:
				Gson gson = new Gson();
				AppVersionCodeData data = gson.fromJson(response,
						AppVersionCodeData.class);
				msg.what = 0x310;
				msg.obj = data;
				activity.handler.sendMessage(msg);
				break;
			}
		}
		return 0;
	}
}
