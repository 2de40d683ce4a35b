/*
 * Deletes a device on tap: removes it from the database through DeviceDao, from the DeviceManager
 * singleton and from the adapter, then reports the position through StatusListener.notifyProgress
 * when a listener is set.
 */
package com.pelralia.bolai.adapter;

import android.view.View;

import com.pelralia.bolai.database.DeviceDao;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;

import java.util.ArrayList;
import java.util.List;

//设备删除执行
class DeviceDeleteClickListener implements View.OnClickListener{

	private final int position;
	final DeviceAdapter adapter;
	
	DeviceDeleteClickListener(DeviceAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// position was captured when the row was bound, and getDevice returns null for a position
		// no longer in the list.
		Device device = adapter.getDevice(position);
		List list = new ArrayList();
		list.add(device);
		DeviceDao deviceDao = new DeviceDao();
		deviceDao.deleteDevices(list);
		for (int i = 0; i < list.size(); i++) {
			DeviceManager.getInstance().removeDevice((Device)list.get(i));
		}
		adapter.removeDevice(device);
		adapter.notifyDataSetChanged();
		if (adapter.listener != null) {
			adapter.listener.notifyProgress(position);
		}
	}

}
