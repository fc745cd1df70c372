/*
 * Receives callbacks from the push service. On bind, it records the push channel ID and logs in
 * again if a phone number and password are saved in the user_info preferences.
 * LoginResponseHandler then uses that login to save the channel ID on the server. On a
 * notification click with push enabled, it reads messageType and info from the notification's
 * custom JSON. It opens the apply-detail screen with a bundletype chosen by info, or the main
 * screen for other message types. A notification arrival is only printed, and the remaining
 * callbacks do nothing.
 */
package com.sybevik.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.sybevik.SybeVikApplication;
import com.sybevik.activity.ActivityMyApplyDetail;
import com.sybevik.activity.MainActivity;
import com.sybevik.util.HttpRequest;
import com.sybevik.net.ApkDownloader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSybevikMessageReceiver extends PushMessageReceiver {

    /**
     * Set by onBind before the login request starts; the response handlers read it through their
     * receiver reference to get an application context.
     */
    Context context;
    
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		this.context = context;
		// Stored before login so LoginResponseHandler can send it once a user id is known.
		SybeVikApplication.channelId = channelId;
		SharedPreferences sharedPreferences = this.context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		if(sharedPreferences != null){
            String phone = sharedPreferences.getString("phonenum", "");
            String password = sharedPreferences.getString("password", "");
            // Login is attempted only when both saved values are non-empty; missing keys default
            // to empty strings.
            if(!phone.isEmpty() && !password.isEmpty()){
                HttpRequest request = new HttpRequest("https://203.0.113.10//sybevik/user/login.shtml", true, 1281, (byte) 0);
                request.addParam("phone", phone);
                request.addParam("pwd", password);
                ApkDownloader.startRequest(request, this.context.getApplicationContext(), new LoginResponseHandler(this));
            }
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		System.out.println(title + description + customContentString);
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		if(SybeVikApplication.pushEnabled){
			System.out.println(customContentString);
			
			// A null payload becomes empty. The JSONObject constructor then throws, so messageType
			// stays empty and the click opens MainActivity.
			if (customContentString == null) {
				customContentString = "";
			}
			
			String messageType = "";
			String info ="";
			// getString throws on a missing key, so every key after it stays empty. For example, a
			// payload with messageType but no extend1 leaves info empty, and no info branch below
			// matches.
			try {
				JSONObject jsonObject = new JSONObject(customContentString);
				messageType = jsonObject.getString("messageType");
				jsonObject.getString("extend1");
				info = jsonObject.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// For this messageType, info picks the screen. passed or notPassed send bundletype 1,
			// the next two values send bundletype 2, and the last value sends no bundle. Any other
			// info value opens nothing.
			if(messageType.equals("订单")){
				if(info.equals("passed") || info.equals("notPassed")){
					Intent i = new Intent(context.getApplicationContext(),
							ActivityMyApplyDetail.class);
					// NEW_TASK is required because the activity is started from the application
					// context rather than from an Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putInt("bundletype", 1);
					i.putExtras(bundle);
					context.getApplicationContext().startActivity(i);
				}else if(info.equals("待签合同") || info.equals("已放款")){
					Intent i = new Intent(context.getApplicationContext(),
							ActivityMyApplyDetail.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putInt("bundletype", 2);
					i.putExtras(bundle);
					context.getApplicationContext().startActivity(i);
				}else if(info.equals("待提交")){
					Intent i = new Intent(context.getApplicationContext(),
							ActivityMyApplyDetail.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(i);
				}
				
			}else{
				// Every other messageType opens MainActivity, including the empty one left by a
				// parse failure.
				Intent i = new Intent(context.getApplicationContext(),
						MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(i);
			}
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}
}
