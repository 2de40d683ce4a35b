package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.SettingsStore;

/**
 * Password-change results: 4369 success, 8738 rejected, 0 no connection; each first closes the
 * progress.
 */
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
				// The new password is stored trimmed, only after the server reports success.
				settings.setPassword(activity.passwordEdit.getText().toString().trim());
				if (!activity.isFinishing()) {
					activity.showSuccessDialog();
				}
				break;
			case 8738:
				activity.dismissProgress();
				String tip = activity.getResources().getString(R.string.tip_change_password_fail);
				Toast toast = Toast.makeText(activity, tip, Toast.LENGTH_LONG);
				toast.show();
				break;
			case 0:
				activity.dismissProgress();
				String tip2 = activity.getResources().getString(R.string.tip_connect_server_fail);
				Toast toast2 = Toast.makeText(activity, tip2, Toast.LENGTH_LONG);
				toast2.show();
				break;
		}
	}

}
