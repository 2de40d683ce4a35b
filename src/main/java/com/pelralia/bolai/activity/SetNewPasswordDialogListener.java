package com.pelralia.bolai.activity;

import android.content.DialogInterface;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.storage.SettingsStore;

/**
 * Closing the success dialog sets the connect flag again, clears the stored password and leaves.
 */
class SetNewPasswordDialogListener implements DialogInterface.OnClickListener {
	
	final SetNewPasswordActivity activity;
	
	SetNewPasswordDialogListener(SetNewPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MyApplication.getInstance().setConnectPending(true);
		SettingsStore settings = new SettingsStore(activity);
		settings.setPassword(null);
		activity.finish();
	}

}
