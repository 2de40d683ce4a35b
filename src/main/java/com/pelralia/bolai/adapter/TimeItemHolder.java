/*
 * Row holder for TimeSwitchAdapter: the open, close and period labels and times, plus the enable
 * toggle, found once per inflated row.
 */
package com.pelralia.bolai.adapter;

import android.widget.TextView;
import android.widget.ToggleButton;

//TimeItem对象
class TimeItemHolder {
	
	TextView openLabel;
	TextView openTime;
	TextView closeLabel;
	TextView closeTime;
	TextView periodLabel;
	ToggleButton enableToggle;
	/**
	 * 外部适配器对象
	 */
	final TimeSwitchAdapter adapter;

	/**
	 * 构造函数
	 * @param adapter	外部适配器对象
	 */
	TimeItemHolder(TimeSwitchAdapter adapter) {
		this.adapter = adapter;
	}

}
