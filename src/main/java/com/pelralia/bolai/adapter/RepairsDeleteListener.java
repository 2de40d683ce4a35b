package com.pelralia.bolai.adapter;

import android.view.View;

import com.pelralia.bolai.activity.RepairsListActivity;

/**
 * Passes its position to deleteFault. The adapter's context must be a RepairsListActivity.
 */
class RepairsDeleteListener implements View.OnClickListener {
	
	final RepairsAdapter adapter;
	
	private final int position;
	
	RepairsDeleteListener(RepairsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	public void onClick(View v) {
		RepairsListActivity activity = (RepairsListActivity) adapter.context;
		activity.deleteFault(position);
	}

}
