/*
 * Reads incoming SMS broadcasts and copies a verification code into the activity's code field.
 * Each PDU in the pdus extra is decoded, and messages without the marker text are skipped. When a
 * message also holds the prefix, the characters after it are written with setText.
 */
package com.sybevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

final class LoginSmsCodeReceiver extends BroadcastReceiver
{
	final ActivityLoginOrRegister activity;

	LoginSmsCodeReceiver(ActivityLoginOrRegister activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if(bundle != null)
		{
			Object pdus[] = (Object[])bundle.get("pdus");
			if(pdus.length != 0)
			{
				for(Object pdu : pdus)
				{
					SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdu);
					if(smsMessage.getDisplayMessageBody().indexOf("\u8F66\u8F66\u8F66\u8D37") == -1)
						continue;
					int codeIndex = smsMessage.getDisplayMessageBody().indexOf("\u60A8\u7684\u9A8C\u8BC1\u7801\u662F\uFF1A");
					if(codeIndex != -1)
					{
						// the 4-digit code follows the 7-character prefix; a part that ends early gives what it holds
						String verifCode = smsMessage.getDisplayMessageBody().substring(codeIndex + 7, Math.min(codeIndex + 11, smsMessage.getDisplayMessageBody().length()));
						// For a prefix at index 10, the code is characters 17 to 20. Each matching
						// PDU overwrites the field, so the last one wins.
						activity.m_EditText_input_identify.setText(verifCode);
					}
				}

			}
		}
	}
}
