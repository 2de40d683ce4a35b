/*
 * Handles a timer's enable toggle: it hands the timer to SmartModeActivity.saveTimer, so the
 * adapter's context must be that activity or the cast fails, then records the new state on the
 * timer and swaps the toggle's drawable.
 */
package com.pelralia.bolai.adapter;

import android.widget.CompoundButton;

import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.SmartModeActivity;
import com.pelralia.bolai.domain.TimeSwitcher;

//定时器开关监听
class TimeSwitchCheckListener implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * 定时器对象
	 */
	private final TimeSwitcher switcher;
	/**
	 * 定时项组件对象
	 */
	private final TimeItemHolder holder;
	/**
	 * 外部（定时组件）适配器对象
	 */
	final TimeSwitchAdapter adapter;
	
	/**
	 * 构造函数
	 * @param adapter 外部适配器对象
	 * @param swticher 定时器对象
	 * @param holder 定时项组件对象
	 */
	TimeSwitchCheckListener(TimeSwitchAdapter adapter, TimeSwitcher switcher, TimeItemHolder holder) {
		this.adapter = adapter;
		this.switcher = switcher;
		this.holder = holder;
	}

	/**
	 * 开关定时器
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((SmartModeActivity)adapter.context).saveTimer(switcher);
		// Checked stores enabled as 1 with the on drawable, unchecked as 0 with the off drawable.
		if(isChecked) {
			switcher.setEnabled(1);
			holder.enableToggle.setButtonDrawable(R.drawable.intelligent_model_timing_list_on);
		}else {
			switcher.setEnabled(0);
			holder.enableToggle.setButtonDrawable(R.drawable.intelligent_model_timing_list_off);
		}
	}

}
