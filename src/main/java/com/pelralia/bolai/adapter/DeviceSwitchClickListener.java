/*
 * Toggles a device's power from its row switch: it flips the stored power between 0 and 255, tells
 * the StatusListener the new on or off state with the position, and swaps the switch image at once
 * without rebinding the row. Offline devices only get a toast.
 */
package com.pelralia.bolai.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;

//设备开关执行
class DeviceSwitchClickListener implements View.OnClickListener{
	
	private final Device device;
	private final int position;
	private final DeviceViewHolder holder;
	final DeviceAdapter adapter;

	DeviceSwitchClickListener(DeviceAdapter adapter, Device device, int position, DeviceViewHolder holder) {
		this.adapter = adapter;
		this.device = device;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (device.isLocalOnline() || device.isRemoteOnline()) {
			// With no listener set, an online tap changes nothing, not even the stored power.
			if (adapter.listener != null) {
				if (device.getPower() == 0) {
					// 开
					device.setPower(255);
					adapter.listener.notifyStatusFlag(position, true);
					holder.switchButton.setBackgroundResource(R.drawable.main_interface_device_switch_on);
				} else {
					// 关
					device.setPower(0);
					adapter.listener.notifyStatusFlag(position, false);
					holder.switchButton.setBackgroundResource(R.drawable.main_interface_device_switch_off);
				}
			}
		} else {
			Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.device_offline_notify), Toast.LENGTH_SHORT).show();
		}
	}
}
