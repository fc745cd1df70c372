/*
 * Drives the login screen's send-code view through a 60-second countdown that ticks every second.
 * onTick blocks clicks and shows whole seconds left, and onFinish restores the label and clicks.
 */
package com.sybevik.activity;

import android.os.CountDownTimer;

import com.sybevik.leapfrogcar.R;

final class LoginCodeCountDown extends CountDownTimer
{
	final ActivityLoginOrRegister activity;

	public LoginCodeCountDown(ActivityLoginOrRegister activity)
	{
		super(60000L, 1000L);
		this.activity = activity;
	}

	@Override
	public final void onFinish()
	{
		activity.sendCodeView.setText("获取");
		activity.sendCodeView.setTextColor(activity.getResources().getColor(R.color.white));
		activity.sendCodeView.setClickable(true);
	}

	@Override
	public final void onTick(long millisTime)
	{
		// Clicks are disabled again on every tick, so the view stays blocked for the whole minute.
		activity.sendCodeView.setClickable(false);
		activity.sendCodeView.setTextColor(activity.getResources().getColor(R.color.white));
		activity.sendCodeView.setText((millisTime / 1000L) + "秒");
	}
}
