package com.pelralia.bolai.activity;

import android.view.View;
import android.widget.Toast;

/**
 * Only shows a toast; nothing is opened.
 */
class WebsiteClickListener2 implements View.OnClickListener{
	
	final StatisticsActivity activity;
	
	WebsiteClickListener2(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		 Toast.makeText(activity.context, "示例官网", Toast.LENGTH_SHORT).show();
	}
	
}
