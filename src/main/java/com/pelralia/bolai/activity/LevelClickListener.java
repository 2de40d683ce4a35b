/*
 * Steps the fan gear up by one on each click and sends the new gear to the device.
 */
package com.pelralia.bolai.activity;

import android.view.View;

/**
 * 档位控制，增大
 */
class LevelClickListener implements View.OnClickListener {
	
	final DeviceControlActivity activity;
	
	LevelClickListener(DeviceControlActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Cycles 0 to 4 and wraps, so 4 goes to 0; any value outside that range is sent unchanged.
		if (activity.gearMode == 0) {
			activity.gearMode = 1;
		} else if (activity.gearMode == 1) {
			activity.gearMode = 2;
		} else if (activity.gearMode == 2) {
			activity.gearMode = 3;
		} else if (activity.gearMode == 3) {
			activity.gearMode = 4;
		} else if (activity.gearMode == 4) {
			activity.gearMode = 0;
		}
		activity.sendGearMode(activity.gearMode);
	}
	
}
