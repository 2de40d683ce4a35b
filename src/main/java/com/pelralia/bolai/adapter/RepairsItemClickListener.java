/*
 * Click handler for a repair row's content part. It passes the position it was created with to
 * openFaultDetail, so the adapter's context must be a RepairsListActivity or the cast fails.
 */
package com.pelralia.bolai.adapter;

import android.view.View;

import com.pelralia.bolai.activity.RepairsListActivity;

class RepairsItemClickListener implements View.OnClickListener {
	
	private final int position;
	final RepairsAdapter adapter;
	
	RepairsItemClickListener(RepairsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	public void onClick(View v) {
		((RepairsListActivity) adapter.context).openFaultDetail(position);
	}

}
