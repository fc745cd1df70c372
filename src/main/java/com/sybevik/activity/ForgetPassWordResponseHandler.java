/*
 * Turns forgot-password server responses into Messages for activity.handler, keyed by request
 * code. A successful code check (1283) closes this screen and starts a new instance carrying the
 * server key and phone number. A failed check posts a CommonData instead. A send-code result
 * (1284) is parsed straight into CommonData. The password change (1285) always posts a result,
 * building one itself on success or when parsing fails.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Message;

import com.google.gson.Gson;
import com.sybevik.entity.CommonData;
import com.sybevik.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ForgetPassWordResponseHandler implements ResponseHandler
{
	final ActivityForgetPassWord activity;

	ForgetPassWordResponseHandler(ActivityForgetPassWord activity)
	{
		this.activity = activity;
	}

	@Override
	public final int handleResponse(String body, int requestCode)
	{
		Message msg = new Message();
		switch(requestCode)
		{
		case 1283: 
			JSONTokener codeCheckParser = new JSONTokener(body);
			try
			{
				JSONObject codeCheckJson = (JSONObject)codeCheckParser.nextValue();
				String code = codeCheckJson.getString("code");
				// The code is compared as a string, so only "0" counts as success. Any other value
				// goes through Integer.valueOf into CommonData.code.
				if(code.equals("0"))
				{
					JSONObject data = codeCheckJson.getJSONObject("data");
					String key = data.getString("key");
					// finish is called before the new instance starts. That instance receives
					// FORGETSTEP false, the server key and the phone text read from this screen as
					// extras.
					activity.finish();
					Intent intent = new Intent(activity.getApplicationContext(), ActivityForgetPassWord.class);
					intent.putExtra("FORGETSTEP", false);
					intent.putExtra("CODEKEY", key);
					intent.putExtra("PHONENUM", activity.phoneEdit.getText().toString());
					activity.startActivity(intent);
				}else{
					CommonData commonData = new CommonData();
					commonData.code = Integer.valueOf(code);
					commonData.message = "验证码错误";
					msg.obj = commonData;
					msg.what = 1283;
					activity.handler.sendMessage(msg);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
			break;

		case 1284:
			msg.obj = new Gson().fromJson(body, com.sybevik.entity.CommonData.class);
			msg.what = 1284;
			activity.handler.sendMessage(msg);
			break;
		// On a parse failure msg.obj holds a failure, so the user stays and can try again.
		case 1285:
			JSONTokener jsonParser = new JSONTokener(body);
			try
			{
				JSONObject json = (JSONObject)jsonParser.nextValue();
				String code = json.getString("code");
				if(code.equals("0"))
				{	
					CommonData data = new CommonData();
					data.code = 0;
					data.message = "密码修改成功";
					msg.obj = data;
				}else{
					msg.obj = new Gson().fromJson(body, com.sybevik.entity.CommonData.class);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
				CommonData data = new CommonData();
				data.code = -1;
				data.message = "密码修改失败";
				msg.obj = data;
			}
			msg.what = 1285;
			activity.handler.sendMessage(msg);
			break;
		}
		// Every request code, including unknown ones, returns 0.
		return 0;

	}

}
