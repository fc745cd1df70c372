package com.sybevik.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.sybevik.SybeVikApplication;
import com.sybevik.entity.CommonData;
import com.sybevik.entity.UserLoginEntity;
import com.sybevik.ui.ToastUtil;

/**
 * Runs login, registration and code results on the UI thread after the response callbacks post
 * them.
 */
final class LoginHandler extends Handler
{
	final ActivityLoginOrRegister activity;

	LoginHandler(ActivityLoginOrRegister activityloginorregister)
	{
		super();
		activity = activityloginorregister;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 1281:
			UserLoginEntity userLoginEntity = (UserLoginEntity)msg.obj;
			// Code 0 stores id and token in static fields, saves phone and password hash under
			// "user_info", then closes the screen.
			if(userLoginEntity.code == 0)
			{
				ToastUtil.show(activity.getApplicationContext(), "登录成功");
				SybeVikApplication.counter = userLoginEntity.data.id;
				SybeVikApplication.lastValue = userLoginEntity.data.token;
				SharedPreferences preferences = activity.getSharedPreferences("user_info", 0);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("phonenum", activity.handler_phonenum);
				editor.putString("password", activity.handler_password);
				// commit() writes synchronously, so the credentials are on disk before
				// onLoginSuccess runs.
				editor.commit();
				ActivityLoginOrRegister.saveChannelId(activity);
				activity.finish();
			}else{
				if(userLoginEntity.code == 2)
				{
					ToastUtil.show(activity.getApplicationContext(), "帐号或密码错误，请重新输入");
				}else{
					ToastUtil.show(activity.getApplicationContext(), "登录失败,未知错误");
				}
			}
			break;

		case 1282:
			// arg1 is 1 only when the callback parsed a code-0 reply as UserLoginEntity; otherwise
			// obj is CommonData.
			if(1 == msg.arg1)
			{
				UserLoginEntity userLoginEntity1 = (UserLoginEntity)msg.obj;
				if(userLoginEntity1.code == 0)
				{
					ToastUtil.show(activity.getApplicationContext(), "注册成功");
					SybeVikApplication.counter = userLoginEntity1.data.id;
					SybeVikApplication.lastValue = userLoginEntity1.data.token;
					SharedPreferences preferences1 = activity.getSharedPreferences("user_info", 0);
					SharedPreferences.Editor editor1 = preferences1.edit();
					editor1.putString("phonenum", activity.handler_phonenum);
					editor1.putString("password", activity.handler_password);
					editor1.commit();
					ActivityLoginOrRegister.saveChannelId(activity);
					activity.finish();
				}
			}else{
				CommonData commonData = (CommonData)msg.obj;
				// Codes are compared as strings, so -201 matches "-201".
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
				// The countdown starts only after the server confirms the code was sent.
				activity.countdown.start();
			}else{
				ToastUtil.show(activity.getApplicationContext(), "验证码发送失败, 请重新获取");
			}
			break;
		case 1283:
			CommonData commonData2 = (CommonData)msg.obj;
			ToastUtil.show(activity.getApplicationContext(), commonData2.message);
			break;
		}
	}

}
