package com.pelralia.bolai.adapter;

import android.widget.Button;
import android.widget.TextView;

//ChildLockItem组件对象
class ChildLockHolder{
	
	/**
	 * 名称
	 */
	TextView title;
	
	/**
	 * 儿童锁Item，选择框按键
	 */
	Button button;
	
	/**
	 * 外部适配器对象
	 */
	final ChildLockTimeAdapter owner;

	
	/**
	 * 构造函数
	 * @param owner	外部适配器对象
	 */
	ChildLockHolder(ChildLockTimeAdapter owner) {
		// Holds the title and the button whose text a child lock choice rewrites.
		this.owner = owner;
	}
}
