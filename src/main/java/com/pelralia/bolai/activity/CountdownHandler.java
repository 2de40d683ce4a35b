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
		// Each 13107 tick counts down one second and reposts itself while the count stays above
		// zero.
		if (msg.what == 13107) {
			activity.countdown--;
			if (activity.countdown > 0) {
				activity.sendCodeButton.setText(activity.countdown + "秒后重新发送");
				activity.countdownHandler.sendEmptyMessageDelayed(13107, 1000);
				activity.sendCodeButton.setClickable(false);
			} else if (activity.countdown == 0) {
				activity.sendCodeButton.setText("获取验证码");
				activity.sendCodeButton.setClickable(true);
				activity.countingDown = false;
			}
		}
	}
	
}
