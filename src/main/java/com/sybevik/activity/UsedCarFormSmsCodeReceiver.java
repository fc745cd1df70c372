/*
 * Fills the form's code box from incoming SMS. Each PDU in the broadcast is parsed, and when a
 * message body holds both the marker text and the code prefix, its code is copied into codeEdit.
 */
package com.sybevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

final class UsedCarFormSmsCodeReceiver extends BroadcastReceiver {
	
	final InPutUsedCarInfoActivity inputActivity;
	
	UsedCarFormSmsCodeReceiver(InPutUsedCarInfoActivity inputActivity) {
		this.inputActivity = inputActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Object[] pdusObj = (Object[]) bundle.get("pdus");
			// Each PDU is checked on its own, so when several match, the last one's code is the
			// one left in the box.
			for (Object object : pdusObj) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
				// Messages without the marker are ignored, even if they contain the prefix.
				if (sms.getDisplayMessageBody().indexOf("示例应用") != -1) {
					int startCodeIndex = sms.getDisplayMessageBody().indexOf("您的验证码是：");
					if (startCodeIndex != -1) {
						// The code is the 4 characters after the 7-character prefix. A prefix at
						// index 10 gives substring(17, 21); a shorter body gives what it holds.
						int endCodeIndex = Math.min(startCodeIndex + 11, sms.getDisplayMessageBody().length());
						String content = sms.getDisplayMessageBody();
						startCodeIndex = startCodeIndex + 7;
						String code = content.substring(startCodeIndex, endCodeIndex);
						inputActivity.codeEdit.setText(code);
					}					
				}
			}
		}
	}

}
