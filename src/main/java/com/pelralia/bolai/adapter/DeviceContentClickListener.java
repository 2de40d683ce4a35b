/*
 * Forwards a tap on a device row's content to the adapter's StatusListener.notifyStatus with the
 * row position; with no listener the tap does nothing.
 */
package com.pelralia.bolai.adapter;

import android.view.View;

//主界面设备查询滤芯
class DeviceContentClickListener implements View.OnClickListener{
	
	private final int position;
	final DeviceAdapter adapter;

	DeviceContentClickListener(DeviceAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.notifyStatus(position);
		}
		
	}

}
