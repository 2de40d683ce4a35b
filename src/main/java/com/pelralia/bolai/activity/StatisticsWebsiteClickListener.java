/*
 * Answers a click with a short toast built on the activity's context field; the listener needs
 * nothing but the activity passed to its constructor.
 */
package com.pelralia.bolai.activity;

import android.view.View;
import android.widget.Toast;

/**
 * Only shows a toast; nothing is opened.
 */
class StatisticsWebsiteClickListener implements View.OnClickListener{
	
	final StatisticsActivity activity;
	
	StatisticsWebsiteClickListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		 Toast.makeText(activity.context, "示例官网", Toast.LENGTH_SHORT).show();
	}
	
}
