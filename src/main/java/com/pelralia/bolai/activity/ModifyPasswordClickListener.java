/*
 * Passes every click it receives to the password screen's checkAndSubmit method.
 */
package com.pelralia.bolai.activity;

import android.view.View;

class ModifyPasswordClickListener implements View.OnClickListener{
	
	final ModifyPasswordActivity activity;
	
	ModifyPasswordClickListener(ModifyPasswordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkAndSubmit();
	}

}
