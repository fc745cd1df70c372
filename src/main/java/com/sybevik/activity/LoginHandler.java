/*
 * Applies login, register, send-code and code-check results to the login/register screen on the
 * Looper of the thread that created this handler. A successful login (1281) or register (1282 with
 * arg1 1) stores the user id and token in SybeVikApplication statics. It then saves the pending
 * phone and password hash to the user_info preferences, saves the channel id and closes the
 * activity. Failures become toasts chosen by server code. A send-code success (1284) starts the
 * activity's countdown.
 */
package com.sybevik.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.sybevik.SybeVikApplication;
import com.sybevik.entity.CommonData;
import com.sybevik.entity.UserLoginEntity;
import com.sybevik.ui.ToastUtil;

final class LoginHandler extends Handler
{
	final ActivityLoginOrRegister activity;

	LoginHandler(ActivityLoginOrRegister activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 1281:
			UserLoginEntity loginEntity = (UserLoginEntity)msg.obj;
			// Login code 2 has its own toast; every other non-zero code gets the generic failure
			// toast.
			if(loginEntity.code == 0)
			{
				ToastUtil.show(activity.getApplicationContext(), "登录成功");
				SybeVikApplication.userId = loginEntity.data.id;
				SybeVikApplication.token = loginEntity.data.token;
				SharedPreferences preferences = activity.getSharedPreferences("user_info", 0);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("phonenum", activity.pendingPhone);
				editor.putString("password", activity.pendingPasswordHash);
				// commit writes synchronously, so the credentials are stored before the channel id
				// is saved and the activity finishes.
				editor.commit();
				ActivityLoginOrRegister.saveChannelId(activity);
				activity.finish();
			}else{
				if(loginEntity.code == 2)
				{
					ToastUtil.show(activity.getApplicationContext(), "帐号或密码错误，请重新输入");
				}else{
					ToastUtil.show(activity.getApplicationContext(), "登录失败,未知错误");
				}
			}
			break;

		case 1282:
			// arg1 is 1 only when the response code was "0" and obj is a UserLoginEntity; in every
			// other case obj is a CommonData.
			if(1 == msg.arg1)
			{
				UserLoginEntity registerEntity = (UserLoginEntity)msg.obj;
				if(registerEntity.code == 0)
				{
					ToastUtil.show(activity.getApplicationContext(), "注册成功");
					SybeVikApplication.userId = registerEntity.data.id;
					SybeVikApplication.token = registerEntity.data.token;
					SharedPreferences registerPreferences = activity.getSharedPreferences("user_info", 0);
					SharedPreferences.Editor registerEditor = registerPreferences.edit();
					registerEditor.putString("phonenum", activity.pendingPhone);
					registerEditor.putString("password", activity.pendingPasswordHash);
					registerEditor.commit();
					ActivityLoginOrRegister.saveChannelId(activity);
					activity.finish();
				}
			}else{
				CommonData commonData = (CommonData)msg.obj;
				// Codes are compared as strings, so -201, -407 and -200 get fixed toasts and any
				// other code shows the server's own message.
				if(String.valueOf(commonData.code).equals("-201"))
				{
					ToastUtil.show(activity.getApplicationContext(), "请先获取验证码");
				}else
				{
					if(String.valueOf(commonData.code).equals("-407"))
					{
						ToastUtil.show(activity.getApplicationContext(), "手机号码已被注册，请直接登录");
					}else
					{
						if(String.valueOf(commonData.code).equals("-200"))
						{
							ToastUtil.show(activity.getApplicationContext(), "验证码有误，请重新输入");
						}else
						{
							ToastUtil.show(activity.getApplicationContext(), commonData.message);
						}
					}
				}
			}
			break;
		case 1284: 
			CommonData commonData = (CommonData)msg.obj;
			if(commonData.code == 0)
			{
				ToastUtil.show(activity.getApplicationContext(), "验证码发送成功");
				// The countdown starts only after the server reports code 0, so a failed send
				// leaves the view clickable.
				activity.countdown.start();
			}else{
				ToastUtil.show(activity.getApplicationContext(), "验证码发送失败, 请重新获取");
			}
			break;
		case 1283:
			CommonData checkResult = (CommonData)msg.obj;
			// The sender fills this message with fixed text, so the toast does not show server
			// wording.
			ToastUtil.show(activity.getApplicationContext(), checkResult.message);
			break;
		}
	}

}
