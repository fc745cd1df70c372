/*
 * Turns the logout reply into a CommonData and passes it to the user center's handler, using the
 * request type as the message code, so the result is applied there.
 */
package com.sybevik.buynewcar;

import android.os.Message;

import com.google.gson.Gson;
import com.sybevik.entity.CommonData;
import com.sybevik.net.ResponseHandler;

final class LogoutCallback implements ResponseHandler {
	final UserCenterFragment owner;
	
	LogoutCallback(UserCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public final int handleResponse(String response, int type) {
		CommonData commonData = new Gson().fromJson(response, CommonData.class);
		Message message = new Message();
		message.obj = commonData;
		message.what = type;
		this.owner.handler.sendMessage(message);
		return 0;
	}
}
