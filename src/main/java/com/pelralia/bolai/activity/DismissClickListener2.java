package com.pelralia.bolai.activity;

import android.view.View;

/**
 * Closes the share dialog without sharing.
 */
class DismissClickListener2 implements View.OnClickListener{
	
	final StatisticsActivity activity;
	
	DismissClickListener2(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
	}
	
}
