package com.pelralia.bolai.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

//FaultViewHolder对象
class FaultViewHolder {
	/**
	 * 故障信息名称
	 */
	TextView nameText;
	/**
	 * 选择框
	 */
	CheckBox checkBox;
	/**
	 * 故障项布局
	 */
	View rowLayout;
	/**
	 * 外部适配器对象
	 */
	final FaultAdapter adapter;

	/**
	 * 构造函数
	 * @param adapter	外部适配器对象
	 */
	FaultViewHolder(FaultAdapter adapter) {
		// Fields are filled once when the row is inflated and read back from the row tag.
		this.adapter = adapter;
	}

}
