/*
 * Closes the address chooser on click without writing any address into the user info.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final ChooseAddressActivity activity;
	
	CloseClickListener(ChooseAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
