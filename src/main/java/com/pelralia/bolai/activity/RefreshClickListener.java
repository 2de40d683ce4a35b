/*
 * A click only dismisses the activity's dialog; it does not itself request fresh device data.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final DeviceControlActivity activity;
	
	RefreshClickListener(DeviceControlActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissDialog();
	}
	
}
