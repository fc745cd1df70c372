/*
 * Runs a 60-second countdown with one-second ticks on the forgot-password get-code button. Each
 * tick disables the button and shows the seconds left. onFinish restores the label and makes the
 * button clickable again.
 */
package com.sybevik.activity;

import android.os.CountDownTimer;

import com.sybevik.leapfrogcar.R;

final class ForgetPassWordCountDown extends CountDownTimer
{
	final ActivityForgetPassWord activity;
	
	public ForgetPassWordCountDown(ActivityForgetPassWord activityForgetPassWord)
	{
		super(60000L, 1000L);
		activity = activityForgetPassWord;
	}

	@Override
	public final void onFinish()
	{
		activity.getCodeButton.setText("获取");
		activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.white));
		activity.getCodeButton.setClickable(true);
	}

	@Override
	public final void onTick(long millisTime)
	{
		activity.getCodeButton.setClickable(false);
		activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.white));
		
		// Integer division truncates, so 59999 ms shows 59.
		activity.getCodeButton.setText((millisTime / 1000L) + "秒");
	}
}
