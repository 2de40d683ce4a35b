/*
 * Shows one row per device with only its name, using the repairs_device_item layout. A recycled
 * row keeps its TextHolder in the tag, so the label is looked up only when the row is first
 * inflated. Positions serve as item ids.
 */
package com.pelralia.bolai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备名称列表适配器
 * */
public class RepairsDeviceAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The constructor always replaces this default list, so the adapter works on the caller's own
	 * list and sees changes made to it.
	 */
	private List devices = new ArrayList();
	
	/**
	 * Keeps the passed list itself, replacing the empty default list.
	 */
	public RepairsDeviceAdapter(Context context, List devices) {
		this.devices = devices;
		this.context = context;
	}

	public int getCount() {
		return devices.size();
	}

	public Object getItem(int position) {
		return devices.get(position);
	}

	/**
	 * The position is the id, so a device's id changes if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every item must be a Device. The holder is created before inflation, but its label is looked
	 * up afterwards because it comes from the new view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Device device = (Device) devices.get(position);
		TextHolder holder;
		if (convertView == null) {
			holder = new TextHolder(this);
			// With a null parent, the layout root's parameters are not resolved against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.repairs_device_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.device_name);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}
		holder.label.setText(device.getName());
		return convertView;
	}

}
