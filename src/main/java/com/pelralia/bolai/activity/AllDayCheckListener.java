/*
 * Sets the on and off time pickers of the timer screen whenever the all-day box is toggled.
 */
package com.pelralia.bolai.activity;

import android.widget.CompoundButton;

import java.util.Calendar;

/**
 * 全天复选框checked的监听器
 */
class AllDayCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final AddTimerActivity activity;
	
	AllDayCheckListener(AddTimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked covers the whole day: the on time becomes 00:00 and the off time 23:59.
		if (isChecked) {
			activity.onTimePicker.setCurrentHour(0);
			activity.onTimePicker.setCurrentMinute(0);
			activity.offTimePicker.setCurrentHour(23);
			activity.offTimePicker.setCurrentMinute(59);
		} else {
			// Unchecked puts both pickers on the same hour and minute, taken from the activity's
			// calendar; for example, 14:05 on both.
			activity.onTimePicker.setCurrentHour(activity.calendar.get(Calendar.HOUR_OF_DAY));
			activity.onTimePicker.setCurrentMinute(activity.calendar.get(Calendar.MINUTE));
			activity.offTimePicker.setCurrentHour(activity.calendar.get(Calendar.HOUR_OF_DAY));
			activity.offTimePicker.setCurrentMinute(activity.calendar.get(Calendar.MINUTE));
		}
	}

}
