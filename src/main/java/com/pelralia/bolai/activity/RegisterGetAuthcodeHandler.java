/*
 * Drives the get-code step of sign-up on the UI thread. It shows failure toasts and runs a
 * one-second countdown that keeps the send button disabled, reposting code 3 to the activity's
 * handler each second. On code 4 it opens RegisterMainActivity for result with the phone number.
 */
package com.pelralia.bolai.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;

class RegisterGetAuthcodeHandler extends Handler {

	final RegisterGetAuthcodeActivity activity;

	RegisterGetAuthcodeHandler(RegisterGetAuthcodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String tip;
		switch (msg.what) {
		case 0:
			tip = activity.getResources().getString(R.string.tip_connect_server_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			break;

		case 2:
			tip = activity.getResources().getString(R.string.tip_signup_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			break;
		// countdown tick, one per second
		case 3:
			activity.countdownSeconds--;
			// Starting from 3, the ticks go 2, 1 and 0; at 0 no further tick is posted and the
			// button is enabled again.
			if (activity.countdownSeconds > 0) {
				activity.handler.sendEmptyMessageDelayed(3,
						1000L);
				activity.sendCodeButton.setClickable(false);
			} else if (activity.countdownSeconds == 0) {
				activity.sendingCode = false;
				activity.sendCodeButton.setClickable(true);
			}
			break;
		case 4:
			activity.sendingCode = true;
			activity.dismissProgressDialog();
			Intent intent = new Intent(activity, RegisterMainActivity.class);
			intent.putExtra("phoneNumber", activity.phoneNumber);
			activity.startActivityForResult(intent, 7);
			break;
		case 5:
			activity.sendingCode = false;
			activity.sendCodeButton.setClickable(true);
			tip = activity.getResources().getString(R.string.tip_signup_fail_btn);
			Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
			break;

		case 6:
			activity.sendingCode = false;
			// For an existing username, the send button stays disabled.
			activity.sendCodeButton.setClickable(false);
			Toast.makeText(activity, "用户名已存在", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
