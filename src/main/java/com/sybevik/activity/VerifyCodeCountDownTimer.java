/*
 * Counts down 60 seconds in 1-second ticks on the add-applicant screen. It shows the remaining
 * seconds on sendCaptchaText and keeps it unclickable until onFinish restores the send label and
 * clickability.
 */
package com.sybevik.activity;

import android.os.CountDownTimer;

import com.sybevik.leapfrogcar.R;

final class VerifyCodeCountDownTimer extends CountDownTimer {
    final ActivityAddApplyUser activity;

    public VerifyCodeCountDownTimer(ActivityAddApplyUser activity) {
        super(60 * 1000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        // 计时完毕时触发
        activity.sendCaptchaText.setText("发送验证码");
        activity.sendCaptchaText.setTextColor(activity.getResources().getColor(
                R.color.white));
        activity.sendCaptchaText.setClickable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // 计时过程显示
        activity.sendCaptchaText.setClickable(false);
        activity.sendCaptchaText.setTextColor(activity.getResources().getColor(
                R.color.white));
        activity.sendCaptchaText
                .setText(millisUntilFinished / 1000 + "秒");
    }
}
