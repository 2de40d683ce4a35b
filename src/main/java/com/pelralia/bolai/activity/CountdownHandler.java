/*
 * Runs the once-a-second countdown on BackPasswordActivity's resend button by re-posting message
 * 13107 through the activity's countDownHandler.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时Handler
 */
class CountdownHandler extends Handler {
	
	final BackPasswordActivity activity;
	
	CountdownHandler(BackPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 13107) {
			// Each tick decrements first. From 60, the button shows 59 and the next tick is queued
			// 1000 ms later. At 0, the button is restored and no further tick is queued. Below 0,
			// nothing changes.
			activity.countDown--;
			if (activity.countDown > 0) {
				activity.sendSmsCodeButton.setText(activity.countDown + "秒后重新发送");
				activity.countDownHandler.sendEmptyMessageDelayed(13107, 1000);
				activity.sendSmsCodeButton.setClickable(false);
			} else if (activity.countDown == 0) {
				activity.sendSmsCodeButton.setText("获取验证码");
				activity.sendSmsCodeButton.setClickable(true);
				activity.counting = false;
			}
		}
	}
	
}
