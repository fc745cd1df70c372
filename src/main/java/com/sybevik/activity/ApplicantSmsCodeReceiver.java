/*
 * Fills the applicant form's captcha field from incoming SMS messages whose body holds a fixed
 * phrase and a code marker.
 */
package com.sybevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

final class ApplicantSmsCodeReceiver extends BroadcastReceiver {
	final ActivityAddApplyUser activity;	
	ApplicantSmsCodeReceiver(ActivityAddApplyUser activity) {
		this.activity=activity;		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Object[] pdus = (Object[]) bundle.get("pdus");
			for (Object pdu : pdus) {
				SmsMessage shortMessage = SmsMessage
						.createFromPdu((byte[]) pdu);
				// 提取短信中的内容
				if (shortMessage.getDisplayMessageBody().indexOf("车车车贷") != -1) {
					int index = shortMessage.getDisplayMessageBody().indexOf(
							"您的验证码是：");
					if (index != -1) {
						String content = shortMessage.getDisplayMessageBody();
						// The marker is seven characters long, so index + 7 is where the code
						// starts. Up to four characters are taken, fewer if the body ends first;
						// for example, a marker at 10 reads characters 17 to 20.
						String code = content.substring(index + 7, Math.min(index + 11, content.length()));
						activity.captchaEdit.setText(code);
					}
				}
			}
		}
	}

}
