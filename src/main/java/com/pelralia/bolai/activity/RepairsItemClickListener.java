/*
 * Opens the fault detail for a tapped row of the repairs list, shifting the adapter position down
 * by one.
 */
package com.pelralia.bolai.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

class RepairsItemClickListener implements AdapterView.OnItemClickListener {
	
	final RepairsListActivity activity;
	
	RepairsItemClickListener(RepairsListActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap at position 1 opens index 0, so position 0 maps to index -1.
		activity.openFaultDetail(position - 1);
	}

}
