package com.pelralia.bolai.adapter;

import android.widget.TextView;

/**
 * Row holder for RepairsDeviceAdapter, keeping one label and its owning adapter.
 */
class TextHolder{
	TextView label;
	/**
	 * 外部适配器对象
	 */
	final RepairsDeviceAdapter outer;

	/**
	 * 构造函数
	 * @param outer	外部适配器对象
	 */
	TextHolder(RepairsDeviceAdapter outer) {
		this.outer = outer;
	}
}
