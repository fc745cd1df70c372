/*
 * Runs a 60-second countdown on the get-code label that ticks once a second and keeps the label
 * unclickable. When it ends, the label's text, colour and clickability are restored.
 */
package com.sybevik.activity;

import android.os.CountDownTimer;

import com.sybevik.leapfrogcar.R;

final class SendCodeTimer extends CountDownTimer {
	final InPutUsedCarInfoActivity activity;

	public SendCodeTimer(InPutUsedCarInfoActivity activity) {
		super(60000L, 1000L);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.getCodeText.setText("获取");
		activity.getCodeText.setTextColor(activity.getResources().getColor(
				R.color.black));
		activity.getCodeText.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.getCodeText.setClickable(false);
		activity.getCodeText.setTextColor(activity.getResources().getColor(
				R.color.white));
		// Integer division drops the fraction, so 59400 ms left shows 59.
		activity.getCodeText.setText(millisUntilFinished / 1000 + "秒");
	}
}
