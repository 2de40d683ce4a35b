/*
 * Applies device updates to DeviceControlActivity. Code 12304 reloads the device by its MAC from
 * DeviceManager and redraws it; code 12305 updates the filter label.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;

import com.pelralia.bolai.engine.DeviceManager;

/**
 * 设备状态更新处理
 */
class DeviceStatusHandler extends Handler {
	
	final DeviceControlActivity activity;
	
	DeviceStatusHandler(DeviceControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 12304:
			activity.device = DeviceManager.getInstance().findByAddress(activity.mac);
			activity.refreshDevice(activity.device);
			break;
		case 12305:
            // Shows the remaining share as 100 minus the filter life, so 30 gives "70%"; values
            // outside 0 to 100 leave the label unchanged.
            if (activity.device.getFilterLife() >= 0 && activity.device.getFilterLife() <= 100) {
            	activity.strainerLifeView.setText(100 - activity.device.getFilterLife() + "%");
            }
			break;
		default:
			break;
		}
	}
	
}
