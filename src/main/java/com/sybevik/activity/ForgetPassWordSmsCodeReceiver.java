/*
 * Fills the verification code field from an incoming SMS. Each PDU in the broadcast is decoded.
 * When a body contains both 车车车贷 and the code prefix, the code is cut out and written to codeEdit.
 */
package com.sybevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

final class ForgetPassWordSmsCodeReceiver extends BroadcastReceiver {
    final ActivityForgetPassWord forgetPassWordActivity;

    ForgetPassWordSmsCodeReceiver(ActivityForgetPassWord activity) {
        forgetPassWordActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Object[] pdus = (Object[]) bundle.get("pdus");
        String smsContent;
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage
                    .createFromPdu((byte[]) pdu);
            if (message.getDisplayMessageBody().indexOf("车车车贷") != -1) {
                if ((smsContent = message.getDisplayMessageBody()).indexOf("您的验证码是：") != -1) {
                    // the 4-character code follows the 7-character prefix; a part that ends early gives what it holds
                    smsContent = smsContent.substring(
                            smsContent.indexOf("您的验证码是：") + 7,
                            Math.min(smsContent.length(), smsContent.indexOf("您的验证码是：") + 11));
                    // For a body 车车车贷…您的验证码是：1234…, the cut starts at the prefix index plus 7 and
                    // ends at that index plus 11, giving 1234. When several PDUs match, the code
                    // from the last one stays in the field.
                    forgetPassWordActivity.codeEdit.setText(smsContent);
                }
            }
        }
    }
}
