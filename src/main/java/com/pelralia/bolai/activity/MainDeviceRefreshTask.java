/*
 * A timer job that, on each run, asks the main activity for the status and filter life of every
 * device DeviceManager lists; with an empty list it sends nothing.
 */
package com.pelralia.bolai.activity;

import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;

import java.util.List;
import java.util.TimerTask;

class MainDeviceRefreshTask extends TimerTask{
	
	final MainActivity activity;
	
	MainDeviceRefreshTask(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		List<Device> refreshList = DeviceManager.getInstance().getDevices();
		if (refreshList.size() > 0 && refreshList != null) {
			for (Device device : refreshList) {
				// For each device, the status request is sent before the filter-life request.
				activity.requestDeviceStatus(device);
				activity.requestFilterLife(device);
			}
		}
	}

}
