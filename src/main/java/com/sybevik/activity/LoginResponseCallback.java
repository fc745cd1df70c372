/*
 * Parses raw response bodies for the login screen and posts them as Messages to activity.handler,
 * with what set to the request code. Login (1281) and send-code (1284) bodies go straight through
 * Gson. A register body (1282) is first inspected with JSONTokener to choose between
 * UserLoginEntity and CommonData, and success is flagged with arg1 = 1. A code check (1283) posts
 * only on failure. Unknown request codes post nothing, and 0 is always returned.
 */
package com.sybevik.activity;

import android.os.Message;

import com.google.gson.Gson;
import com.sybevik.entity.CommonData;
import com.sybevik.entity.UserLoginEntity;
import com.sybevik.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class LoginResponseCallback implements ResponseHandler
{

	final ActivityLoginOrRegister activity;
	
	LoginResponseCallback(ActivityLoginOrRegister activity)
	{
		this.activity = activity;
	}

	@Override
	public final int handleResponse(String responseBody, int requestCode)
	{
		JSONTokener jsonParser;
		Message message = new Message();
		switch(requestCode)
		{
		case 1281: 
			message.obj = new Gson().fromJson(responseBody, com.sybevik.entity.UserLoginEntity.class);
			message.what = 1281;
			activity.handler.sendMessage(message);
			break;

		case 1282: 
			jsonParser = new JSONTokener(responseBody);
			try {
				JSONObject jsonObject = (JSONObject)jsonParser.nextValue();
				String code = jsonObject.getString("code");
				// Success is decided on the string "0", and the body is then parsed a second time
				// by Gson into the matching type.
				if("0".equals(code))
				{
					message.obj = new Gson().fromJson(responseBody, com.sybevik.entity.UserLoginEntity.class);
					message.arg1 = 1;
				}else{
					message.obj = new Gson().fromJson(responseBody, com.sybevik.entity.CommonData.class);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				CommonData failure = new CommonData();
				failure.message = "注册失败";
				message.obj = failure;
			}
			// After a JSONException obj holds a failure without a server code.
			message.what = 1282;
			activity.handler.sendMessage(message);
			break;

		case 1283:
			JSONTokener codeCheckParser = new JSONTokener(responseBody);
			try
			{
				JSONObject codeCheckJson = (JSONObject)codeCheckParser.nextValue();
				String code = codeCheckJson.getString("code");
				if(code.equals("0"))
				{
					JSONObject data = codeCheckJson.getJSONObject("data");
					data.getString("key");
					// On code "0" this break leaves the switch, so nothing is posted and the
					// failure branch below is skipped. A missing data or key still throws
					// JSONException and ends in the catch.
					break;
				}
				CommonData commonData = new CommonData();
				commonData.code = Integer.valueOf(code);
				commonData.message = "您的验证码有误，请重新输入";
				message.obj = commonData;
				message.what = 1283;
				activity.handler.sendMessage(message);
			}catch(JSONException e)
			{
				// Parse errors here are only printed, so no message reaches the handler.
				e.printStackTrace();
			}
			break;

		case 1284: 
			message.obj = new Gson().fromJson(responseBody, com.sybevik.entity.CommonData.class);
			message.what = 1284;
			activity.handler.sendMessage(message);
			break;
		}

		return 0;
	}

}
