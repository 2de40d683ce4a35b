/*
 * Handles sign-up results and the resend-code countdown for the main sign-up screen on the UI
 * thread. On success it saves the password to the user session, starts SyncUpImageTask on a new
 * thread and shows the success view. Failure cases dismiss the progress dialog and show a toast.
 * Code 4 marks counting, code 3 ticks the countdown each second, and codes 5 and 6 reset the
 * resend button.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.engine.SyncUpImageTask;

class RegisterMainHandler extends Handler {

	final RegisterMainActivity activity;

	RegisterMainHandler(RegisterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String tip;
		switch (msg.what) {
		case 0:
			activity.dismissProgressDialog();
			tip = activity.getResources().getString(R.string.tip_connect_server_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			break;
		// signed up
		case 1:
			// activity.password must already hold the entered password when this reply arrives.
			activity.userSession.setPassword(activity.password);
			SyncUpImageTask syncUpImageTask = new SyncUpImageTask(activity);
			Thread thread = new Thread(syncUpImageTask);
			thread.start();
			// The task thread is not awaited, so success is shown whether or not the task has
			// finished.
			activity.showSignupSuccess();
			activity.dismissProgressDialog();
			break;
		case 2:
			activity.dismissProgressDialog();
			tip = activity.getResources().getString(R.string.tip_signup_fail);
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
			break;
		// countdown tick, one per second
		case 3:
			activity.countdownSeconds--;
			if (activity.countdownSeconds > 0) {
				// The button label carries the remaining seconds in parentheses; for example, 5
				// seconds left gives "重新获取验证码(5)".
				activity.sendAuthCodeButton.setText("重新获取验证码("
						+ activity.countdownSeconds + ")");
				activity.handler.sendEmptyMessageDelayed(3,
						1000L);
				activity.sendAuthCodeButton.setClickable(false);
			} else if (activity.countdownSeconds == 0) {
				activity.sendAuthCodeButton.setText("重新获取验证码");
				// When the countdown ends, counting returns to false. Only case 4 sets it to
				// true.
				activity.counting = false;
				activity.sendAuthCodeButton.setClickable(true);
			}
			break;
		case 4:
			activity.counting = true;
			break;
		case 5:
			activity.dismissProgressDialog();
			activity.sendAuthCodeButton.setText("重新获取验证码");
			activity.counting = false;
			activity.sendAuthCodeButton.setClickable(true);
			tip = activity.getResources().getString(R.string.tip_signup_fail_btn);
			Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
			break;
		case 6:
			activity.dismissProgressDialog();
			activity.sendAuthCodeButton.setText("重新获取验证码");
			activity.counting = false;
			activity.sendAuthCodeButton.setClickable(true);
			Toast.makeText(activity, "用户名已存在", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
