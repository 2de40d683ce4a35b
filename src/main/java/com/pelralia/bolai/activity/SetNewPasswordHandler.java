/*
 * Handles the result of a password change on SetNewPasswordActivity. Each handled code first
 * dismisses the progress display. Success, 4369, saves the new password and shows the success
 * dialog, while 8738 and 0 show change-failure and server-failure toasts.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.SettingsStore;

class SetNewPasswordHandler extends Handler {
	
	final SetNewPasswordActivity activity;
	
	SetNewPasswordHandler(SetNewPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4369:
				activity.dismissProgress();
				SettingsStore settings = new SettingsStore(activity);
				// The stored password is the field text trimmed, so "  abc " is saved as "abc".
				settings.setPassword(activity.passwordEdit.getText().toString().trim());
				// The success dialog is skipped when the activity is already closing, since a
				// dialog cannot be shown on a window that is going away.
				if (!activity.isFinishing()) {
					activity.showSuccessDialog();
				}
				break;
			case 8738:
				activity.dismissProgress();
				Toast.makeText(activity, activity.getResources().getString(R.string.tip_change_password_fail), Toast.LENGTH_LONG).show();
				break;
			case 0:
				activity.dismissProgress();
				Toast.makeText(activity, activity.getResources().getString(R.string.tip_connect_server_fail), Toast.LENGTH_LONG).show();
				break;
		}
	}

}
