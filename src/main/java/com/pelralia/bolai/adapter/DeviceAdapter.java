/*
 * Adapter for the main device list, where each row is a horizontal scroll view holding the
 * device's status plus delete and edit buttons reached by swiping left. getView binds a new or
 * recycled row through a DeviceViewHolder, labels and colours it by online state, power, quality
 * index and filter life, and attaches fresh listeners on every bind that call back into this
 * adapter's context and StatusListener. A device counts as offline only when it is neither locally
 * nor remotely online.
 */
package com.pelralia.bolai.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.listener.StatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName DeviceAdapter
 * @Description 主界面左滑ListView适配器（设备滤芯查询、基本设置、删除设备）
 * */
public class DeviceAdapter extends BaseAdapter {
	private static final String TAG = DeviceAdapter.class.getSimpleName();
	/**
	 * 设备列表
	 */
	private List devices = new ArrayList();
	/**
	 * 上下文参数
	 */
	Context context;
	/**
	 * 列表项内容宽度
	 */
	private int itemWidth;
	/**
	 * 状态监听器
	 */
	StatusListener listener = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文参数
	 * @param devices
	 *            设备列表
	 * @param listener
	 *            设备状态执行
	 * @param itemWidth
	 *            列表项内容宽度
	 */
	public DeviceAdapter(Context context, List devices,
			StatusListener listener, Handler handler, int itemWidth) {
		this.context = context;
		this.devices = devices;
		this.itemWidth = itemWidth;
		this.listener = listener;
	}

	/**
	 * Returns null for any position outside the list instead of throwing, so callers holding an
	 * old position must check the result.
	 */
	public Device getDevice(int position) {
		if (position >= 0 && position < devices.size()) {
			return (Device) devices.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Removes by equals; the list is notified of a change even when the device was not present.
	 */
	public void removeDevice(Device device) {
		if (devices.contains(device)) {
			devices.remove(device);
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given list itself, so later changes to it show after the next notify.
	 */
	public void setDevices(List devices) {
		this.devices = devices;
		notifyDataSetChanged();
	}

	public void setSwipeEnabled(boolean b) {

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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Resources res = context.getResources();
		final Device device = (Device) devices.get(position);
		final DeviceViewHolder holder;
		// Only a brand new row is inflated and wired to its child views; the holder goes into the
		// row tag and is read back when the row is recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.device_mian_activity_listview, null);
			holder = new DeviceViewHolder(this);
			holder.scrollView = (HorizontalScrollView) convertView
					.findViewById(R.id.horizontalScrollView);
			holder.contentLayout = convertView
					.findViewById(R.id.contentLayout);
			// The content part is fixed to itemWidth, the width handed to the constructor,
			// whatever the layout file says.
			holder.contentLayout.getLayoutParams().width = itemWidth;
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.deleteButton1);
			holder.editButton = (Button) convertView
					.findViewById(R.id.editButton);
			holder.deleteButton.setTag(position);
			holder.editButton.setTag(position);
			holder.deviceIcon = (ImageView) convertView
					.findViewById(R.id.device_icon);
			holder.deviceName = (TextView) convertView
					.findViewById(R.id.device_name);
			holder.strainerIcon = (ImageView) convertView
					.findViewById(R.id.strainer_iv);
			holder.strainerExpText = (TextView) convertView
					.findViewById(R.id.strainer_exp_tv);
			holder.brytyIndexText = (TextView) convertView
					.findViewById(R.id.bryty_index);
			holder.switchButton = (Button) convertView
					.findViewById(R.id.device_switch);
			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}
		// An offline device gets an unclickable switch with the off image; online, a power of 0
		// shows off and any other value shows on.
		if (!device.isLocalOnline() && !device.isRemoteOnline()) { // 设备离线
			holder.switchButton.setClickable(false);
			holder.switchButton.setBackgroundResource(R.drawable.main_interface_device_switch_off);
		} else {
			holder.switchButton.setClickable(true);
			if (device.getPower() == 0) {
				holder.switchButton.setBackgroundResource(R.drawable.main_interface_device_switch_off);
			} else {
				holder.switchButton.setBackgroundResource(R.drawable.main_interface_device_switch_on);
			}
		}
		//设备开关点击事件
		holder.switchButton.setOnClickListener(new DeviceSwitchClickListener(this, device, position, holder));
		
		// 回弹
		if (holder.scrollView.getScrollX() != 0) {
			// A recycled row may still be scrolled open from the item it showed before, so it is
			// brought back to the start.
			holder.scrollView.smoothScrollTo(0, 0);
		}
		
		// 滤芯查询
		holder.contentLayout.setOnClickListener(new DeviceContentClickListener(this, position));
		
		// 左滑动
		convertView.setOnTouchListener(new DeviceTouchListener(this, parent, convertView));

		// 删除设备
		holder.deleteButton.setOnClickListener(new DeviceDeleteClickListener(this, position));
		
		// 基本设置
		holder.editButton.setOnClickListener(new DeviceEditClickListener(this, device, res, position));

		// 刷新设备状态
		int strainerUsed = device.getFilterLife();
		// The quality index fills brytyIndexText and picks the device icon.
		int brytyIndex = device.getBrytyIndex();
		// Offline rows show the name in gray and an offline message instead of the filter text,
		// hide the filter icon and use the off device icon.
		if (!device.isRemoteOnline() && !device.isLocalOnline()) {
			holder.deviceName.setText(device.getName());
			holder.deviceName.setTextColor(res.getColor(R.color.dark_gray));
			holder.brytyIndexText.setText(new StringBuilder().append(device.getBrytyIndex()).toString());
			holder.brytyIndexText.setTextColor(res.getColor(R.color.btyty_tv_color));
			holder.strainerExpText.setText("设备已离线");
			holder.strainerExpText.setTextColor(res.getColor(R.color.black));
			holder.strainerIcon.setVisibility(View.GONE);
			holder.deviceIcon.setBackgroundResource(R.drawable.main_interface_device_off);
		} else {
			// Bands: 0 to 20 excellent, 21 to 40 good, 41 to 70 bad, 71 to 99 badest, so 35 picks
			// good; a value below 0, or 100 and above, sets no icon and the row keeps its previous
			// background.
			if (brytyIndex >= 0 && brytyIndex <= 20) {
				holder.deviceIcon
						.setBackgroundResource(R.drawable.main_interface_device_on_excellent);
			} else if (brytyIndex > 20 && brytyIndex <= 40) {
				holder.deviceIcon
						.setBackgroundResource(R.drawable.main_interface_device_on_good);
			} else if (brytyIndex > 40 && brytyIndex <= 70) {
				holder.deviceIcon
						.setBackgroundResource(R.drawable.main_interface_device_on_bad);
			} else if (brytyIndex > 70 && brytyIndex < 100) {
				holder.deviceIcon
						.setBackgroundResource(R.drawable.main_interface_device_on_badest);
			}
			holder.deviceName.setTextColor(res
					.getColor(R.color.main_device_name_color));
			holder.deviceName.setText(device.getName());
			holder.brytyIndexText.setText(new StringBuilder().append(device.getBrytyIndex()).toString());
			holder.brytyIndexText.setTextColor(res.getColor(R.color.main_device_strainer_tv_color));
			// Filter life is taken as the percent used, so a value of 30 shows 70 percent left.
			holder.strainerExpText.setText("滤芯剩余"+(100-strainerUsed)+"%");
			holder.strainerExpText.setTextColor(res.getColor(R.color.main_device_strainer_tv_color));
			holder.strainerIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
