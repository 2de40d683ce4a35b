/*
 * Saves the push-notification setting and re-registers with the Tencent push service to match the
 * switch. The setting is stored before each registration call, so it is saved even if registration
 * does not complete.
 */
package com.pelralia.bolai.activity;

import android.widget.CompoundButton;

import com.tencent.android.tpush.XGPushManager;

class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	final SettingActivity activity;
	
	PushSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			activity.settings.setPushNotification(true);
			// Switching on registers under the saved username read from the same settings object.
			XGPushManager.registerPush(activity.context, activity.settings.getUsername());
		} else {
			activity.settings.setPushNotification(false);
			// Switching off still calls registerPush, but with the literal account "*" in place of
			// the username.
			XGPushManager.registerPush(activity.context, "*");
		}
	}

}
