/*
 * Dismisses the share dialog held in StatisticsActivity.shareDialog; the activity passed to the
 * constructor is its only state.
 */
package com.pelralia.bolai.activity;

import android.view.View;

/**
 * Closes the share dialog without sharing.
 */
class StatisticsDismissClickListener implements View.OnClickListener{
	
	final StatisticsActivity activity;
	
	StatisticsDismissClickListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
	}
	
}
