/*
 * Sends every click on the attached view to the activity's submit method.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class SetNewPasswordClickListener implements View.OnClickListener {
	
	final SetNewPasswordActivity activity;

	SetNewPasswordClickListener(SetNewPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submit();
	}

}
