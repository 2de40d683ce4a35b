/*
 * Toggles power between 0, meaning off, and 255, meaning on, and sends the new state to the
 * device.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class PowerClickListener implements View.OnClickListener {

	final DeviceControlActivity activity;
	
	PowerClickListener(DeviceControlActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Turning on stores 255 before sending, while turning off sends first and then stores 0;
		// any other value does nothing.
		if (activity.power == 0) {
			activity.power = 255;
			activity.sendPowerState(true);
		} else if (activity.power == 255) {
			activity.sendPowerState(false);
			activity.power = 0;
		}
	}
	
}
