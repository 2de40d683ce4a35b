/*
 * Dialog button handler that closes the registration screen and reports success to whoever started
 * it.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.DialogInterface;

class RegisterExitClickListener implements DialogInterface.OnClickListener {
	
	final RegisterMainActivity activity;
	
	RegisterExitClickListener(RegisterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The result is set before finish so the calling activity receives RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
	
}
