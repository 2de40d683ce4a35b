/*
 * Handles the results of a password change on the UI thread, dismissing the progress dialog in
 * each listed case. Codes 0 and 8738 show failure toasts. Code 4369 saves the new password to
 * SettingsStore and shows the success dialog.
 */
package com.pelralia.bolai.activity;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.SettingsStore;

class ModifyPasswordHandler extends Handler{
	
	final ModifyPasswordActivity activity;
	
	ModifyPasswordHandler(ModifyPasswordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.dismissProgress();
			Resources resources = activity.getResources();
			String notice = resources.getString(R.string.tip_connect_server_fail);
			Toast.makeText(activity, notice, Toast.LENGTH_LONG).show(); 
			break;
		// password changed
		case 4369:
			activity.dismissProgress();
			// The new password is read again from the edit field when the reply arrives, so the
			// field must still hold the submitted text; trim drops spaces at either end.
			String newPassword = activity.passwordEdit.getText().toString().trim();
			SettingsStore store = new SettingsStore(activity);
			store.setPassword(newPassword);
			activity.showSuccessDialog();
			break;		
		case 8738:
			activity.dismissProgress();
			Resources res = activity.getResources();
			String tip = res.getString(R.string.tip_change_password_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show(); 
			break;
		default:
			
			break;
		}
	}

}
