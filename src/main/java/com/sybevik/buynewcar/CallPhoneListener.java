/*
 * Places a call to a fixed number when the call dialog reports choice index 2, its third label,
 * starting the call through the owning fragment.
 */
package com.sybevik.buynewcar;

import android.content.Intent;
import android.net.Uri;

import com.sybevik.dialog.CallNumListener;

final class CallPhoneListener implements CallNumListener {
	final UserCenterFragment owner;
	
	CallPhoneListener(UserCenterFragment owner)
	{
		this.owner = owner;
	}
	@Override
	public final void onChoose(int index) {
		if(index == 2){
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:5550100123"));
			this.owner.startActivity(intent);
		}
	}
}
