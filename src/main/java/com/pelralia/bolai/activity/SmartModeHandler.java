/*
 * Turns service replies into updates of the smart-mode screen, calling back into the activity for
 * timers and the timer-state query. Message 1 is the one SmartModeServiceConnection posts after
 * binding.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Service replies: 12291 refreshes timers, 12306 shows open and close indexes, 1 queries the timer
 * state.
 */
class SmartModeHandler extends Handler {
	
	final SmartModeActivity activity;
	
	SmartModeHandler(SmartModeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 12291: {
				activity.refreshTimers();
				break;
			}
			case 12306: {
				// Both indexes come from activity.device, not from the message, so the device must
				// already hold the new values; an open index of 3 shows as "3".
				int open = activity.device.getOpenIndex();
				int close = activity.device.getCloseIndex();
				activity.openIndexText.setText(open + "");
				activity.closeIndexText.setText(close + "");
				break;
			}
			case 1: {
				activity.queryTimerState();
				break;
			}
		}
	}
	
}
