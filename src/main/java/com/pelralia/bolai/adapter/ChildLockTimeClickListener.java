/*
 * Handles a pick in the child-lock dialog: maps the clicked option to a lock time in seconds,
 * stores it on the device, shows the matching label on the row button and dismisses the adapter's
 * dialog.
 */
package com.pelralia.bolai.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;

//儿童锁选择框按钮监听类
class ChildLockTimeClickListener implements View.OnClickListener{
	
	/**
	 * 选择框按钮
	 */
	private Button button;
	/**
	 * 设备位置索引
	 */
	private int position;
	/**
	 * 设备对象
	 */
	private Device device;
	/**
	 * 资源文件
	 */
	private Resources resources;
	/**
	 * 外部适配器对象
	 */
	final ChildLockTimeAdapter owner;
	
	/**
	 * 构造函数
	 * @param position	设备位置索引
	 * @param button	选择框按钮
	 * @param owner	外部适配器对象
	 */
	public ChildLockTimeClickListener(ChildLockTimeAdapter owner,int position,Button button) {
		this.owner = owner;
		this.position = position;
		this.button = button;
		resources = this.owner.context.getResources();
		// The device is looked up once, when the listener is built as the dialog opens, from the
		// adapter's list at that index.
		device = (Device) owner.devices.get(position);
	}

	/**
	 * 内部选择框监听事件，设置儿童锁时间（秒）
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Example: choose_three sets 900 seconds, shown as fifteen minutes; an unknown id changes
		// nothing and leaves the dialog open.
		switch (id) {
		case R.id.choose_one:
			button.setText(resources.getString(R.string.five_minute));
			device.setChildLockTime(300);
			owner.dialog.dismiss();
			break;
		case R.id.choose_tow:
			button.setText(resources.getString(R.string.ten_minute));
			device.setChildLockTime(600);
			owner.dialog.dismiss();
			break;
		case R.id.choose_three:
			button.setText(resources.getString(R.string.fifteen_minute));
			device.setChildLockTime(900);
			owner.dialog.dismiss();
			break;
		case R.id.choose_four:
			button.setText(resources.getString(R.string.thirty_minute));
			device.setChildLockTime(1800);
			owner.dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
