/*
 * Backs a list view with one row per Device, showing the device name and a button labelled with
 * its child-lock time. A row is inflated once, and its views are kept in a ChildLockHolder stored
 * in the view's tag. Later binds reuse that holder. Each bind attaches a new
 * ChildLockClickListener that gets the adapter, the position and the holder.
 */
package com.pelralia.bolai.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;

import java.util.List;

/**
 * The devices with the child-lock time chosen for each; a tap on the time opens the choice.
 */
public class ChildLockTimeAdapter extends BaseAdapter {

	final Context context;
	/**
	 * The list is raw, so every element must be a Device; getView casts each one.
	 */
	final List devices;
	Dialog dialog;

	public ChildLockTimeAdapter(Context context, List devices) {
		this.context = context;
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildLockHolder holder;
		// Only a new row is inflated and its views looked up; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.childlock_item, parent, false);
			holder = new ChildLockHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.device_name);
			holder.button = (Button) convertView.findViewById(R.id.childlock_btn);
			convertView.setTag(holder);
		} else {
			holder = (ChildLockHolder) convertView.getTag();
		}
		Device device = (Device) devices.get(position);
		holder.title.setText(device.getName());
		holder.button.setText(timeText(device.getChildLockTime()));
		// A new listener is set on every bind because a recycled button still carries the listener
		// for its old position.
		holder.button.setOnClickListener(new ChildLockClickListener(this, position, holder));
		return convertView;
	}

	/**
	 * Maps seconds to a label: 300 gives five_minute, 600 ten_minute, 900 fifteen_minute and 1800
	 * thirty_minute. Any other value, including 0, gives the fixed unset text.
	 */
	private String timeText(int seconds) {
		switch (seconds) {
		case 300:
			return context.getString(R.string.five_minute);
		case 600:
			return context.getString(R.string.ten_minute);
		case 900:
			return context.getString(R.string.fifteen_minute);
		case 1800:
			return context.getString(R.string.thirty_minute);
		default:
			return "未设置";
		}
	}
}
