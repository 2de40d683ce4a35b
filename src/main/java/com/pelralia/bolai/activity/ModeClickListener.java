/*
 * Advances the lamp status through a fixed cycle on each click.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
	
	final DeviceControlActivity activity;
	
	ModeClickListener(DeviceControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//0-3的循环变化
		activity.showModeLabel(activity.lampStatus);
		if (activity.lampStatus == 0) {
			activity.lampStatus=1;
		} else if (activity.lampStatus == 1) {
			activity.lampStatus=2;
		} else if (activity.lampStatus == 2) {
			activity.lampStatus=3;
		} else if (activity.lampStatus == 3) {
			activity.lampStatus=0;
		}
	}
	
}
