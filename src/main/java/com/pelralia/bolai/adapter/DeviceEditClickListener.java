/*
 * Handles the edit button of a device row: for a device online locally or remotely it passes the
 * row position to StatusListener.notifyError, and for an offline device it only shows a short
 * offline toast.
 */
package com.pelralia.bolai.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;

//主界面设备基本设置
class DeviceEditClickListener implements View.OnClickListener{
	
	private final Device device;
	private final Resources resources;
	private final int position;
	final DeviceAdapter adapter;

	DeviceEditClickListener(DeviceAdapter adapter, Device device, Resources resources, int position) {
		this.adapter = adapter;
		this.device = device;
		this.resources = resources;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (device.isLocalOnline() || device.isRemoteOnline()) {
			// Online but with no listener set, the tap does nothing.
			if (adapter.listener != null) {
				adapter.listener.notifyError(position);
			}
		} else {
			Toast.makeText(adapter.context, resources.getString(R.string.device_offline_notify), Toast.LENGTH_SHORT).show();
		}
		
	}

}
