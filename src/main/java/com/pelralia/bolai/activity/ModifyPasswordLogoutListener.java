package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.storage.SettingsStore;

class ModifyPasswordLogoutListener implements DialogInterface.OnClickListener{
	
	final ModifyPasswordActivity activity;
	
	ModifyPasswordLogoutListener(ModifyPasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Setting the connect flag again makes the next service bind send 8193 again.
		MyApplication.getInstance().setConnectPending(true);
		MyApplication.getInstance().setLoggedIn(false);
		SettingsStore store = new SettingsStore(activity);
		// Clears the stored credentials before going back to login.
		store.setUsername(null);
		store.setPassword(null);
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("modifyPasswordLogin", true);
		activity.startActivity(intent);
		// The login intent is also handed back as the result data.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
