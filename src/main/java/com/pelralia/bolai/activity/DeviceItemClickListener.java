/*
 * Returns the MAC of the tapped device to the calling screen as the deviceMac extra with
 * RESULT_OK, then closes the chooser.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseRepairsDeviceActivity activity;
	
	DeviceItemClickListener(ChooseRepairsDeviceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.devices directly, so that list must keep the same order as the
		// rows shown.
		activity.selectedDevice=( activity.devices.get(position)).getMac();
		//将选中的设备返回到上一个页面
		Intent intent = new Intent();
		intent.putExtra("deviceMac", activity.selectedDevice);
		activity.setResult(Activity.RESULT_OK, intent);     
		activity.finish();
	}
	
}
