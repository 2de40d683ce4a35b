/*
 * Drives the once-a-second countdown on the verification-code button by decrementing the
 * activity's countdown on each 13107 message and posting the next tick. It shares countdown,
 * counting and getCodeButton with PhoneNumberHandler, which cancels pending 13107 messages to stop
 * the loop early.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;

class PhoneNumberCountdownHandler extends Handler {
	
	final SetPhoneNumber activity;
	
	PhoneNumberCountdownHandler(SetPhoneNumber activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 13107:
				// The decrement comes before the checks, so a countdown of 60 shows 59 on the
				// first tick.
				activity.countdown--;
				if (activity.countdown > 0) {
					activity.getCodeButton.setText(activity.countdown + "秒后重新发送");
					// Posting the next 13107 tick a second later is what keeps the loop running;
					// only the branch that still has time left reposts.
					activity.countdownHandler.sendEmptyMessageDelayed(13107, 1000);
					activity.getCodeButton.setClickable(false);
				} else if (activity.countdown == 0){
					activity.getCodeButton.setText("获取验证码");
					activity.getCodeButton.setClickable(true);
					activity.counting = false;
				}
				break;
		}
	}

}
