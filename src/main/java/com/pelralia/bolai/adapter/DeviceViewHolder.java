package com.pelralia.bolai.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

//DeviceViewHolder对象
class DeviceViewHolder {
	/**
	 * 设备水平滑动条
	 */
    HorizontalScrollView scrollView;
    /**
     * 滤芯查询滑动Item
     */
    View contentLayout;
    /**
     * 删除设备
     */
    Button deleteButton;
    /**
     * 基本设置
     */
    Button editButton;
    /**
     * These fields are filled once when a row is inflated and read back from the row tag on reuse.
     * brytyIndexText shows the quality index.
     */
    ImageView deviceIcon;
    TextView deviceName;
    ImageView strainerIcon;
    TextView strainerExpText;
    TextView brytyIndexText;
    /**
     * 设备开关
     */
    Button switchButton;
    /**
     * 外部适配器对象
     */
	final DeviceAdapter adapter;

    DeviceViewHolder(DeviceAdapter adapter) {
		this.adapter = adapter;
	}

}
