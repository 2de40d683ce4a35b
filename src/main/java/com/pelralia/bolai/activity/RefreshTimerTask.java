/*
 * Each timer run calls requestStatus and then requestFilterLife, on the Timer's background thread
 * rather than the UI thread.
 */
package com.pelralia.bolai.activity;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	
	final DeviceControlActivity activity;
	
	RefreshTimerTask(DeviceControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestStatus();
		activity.requestFilterLife();
	}
	
}
