/*
 * Handles per-row events from the main screen's device list. It reads devices from DeviceManager
 * and writes the chosen one into the activity's devices and selectedDevice fields. A row tap opens
 * device control, passing the device's MAC as the "mac" extra, or shows an offline toast. A switch
 * toggle sends the new switch state and then asks for fresh status. An error tap opens the device
 * edit screen.
 */
package com.pelralia.bolai.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.listener.StatusListener;

class MainDeviceListener implements StatusListener{
	
	final MainActivity activity;
	
	MainDeviceListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void notifyStatus(int position){
		// Nothing happens while slidingPanel.isOpen() returns true.
		if(!activity.slidingPanel.isOpen()){
	    	activity.devices = DeviceManager.getInstance().getDevices();
	    	activity.selectedDevice = activity.devices.get(position);
	    	// Either flag is enough to open control; a device that is neither online nor linked
	    	// only gets the toast.
	    	if (activity.selectedDevice.isOnline() || activity.selectedDevice.isLinked()) {
				Intent intent = new Intent(activity, DeviceControlActivity.class);
		    	intent.putExtra("mac", activity.selectedDevice.getMac());
		    	activity.startActivity(intent);
			}else{
				Resources resources = activity.getResources();
				String notice = resources.getString(R.string.device_offline_notify);
				Toast.makeText(activity, notice, Toast.LENGTH_SHORT).show();
			}
	    	
		}
	}
	
	@Override
	public void notifyStatusFlag(int position, boolean status){
		activity.devices = DeviceManager.getInstance().getDevices();
		if (activity.devices.size() > 0) {
			Device dev = activity.devices.get(position);
			if (dev != null) {
				activity.sendSwitchStatus(dev, status);
				activity.requestDeviceStatus(dev);
			}
		}
	}
	
	@Override
	public void notifyError(int position){
		activity.selectedDevice = activity.devices.get(position);
		Intent intent = new Intent(activity, EditDeviceActivity.class);
    	intent.putExtra("mac", activity.selectedDevice.getMac());
    	activity.startActivity(intent);
	}
	
	@Override
	public void notifyProgress(int position){
		
	}

}
