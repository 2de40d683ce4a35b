package com.pelralia.bolai.adapter;

import android.widget.TextView;

/**
 * Row holder for DeviceAdapter2, keeping one label and its owning adapter.
 */
class TextHolder{
	TextView label;
	/**
	 * 外部适配器对象
	 */
	final DeviceAdapter2 outer;

	/**
	 * 构造函数
	 * @param outer	外部适配器对象
	 */
	TextHolder(DeviceAdapter2 outer) {
		this.outer = outer;
	}
}
