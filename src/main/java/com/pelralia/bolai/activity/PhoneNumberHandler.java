/*
 * Turns the results of the phone-number and verification-code requests into UI changes on the
 * SetPhoneNumber activity, chosen by msg.what. Failure codes 0, 2 and 6 stop the countdown that
 * PhoneNumberCountdownHandler runs and re-enable the button. Code 3 only toasts, 5 toasts a wrong
 * code, and success code 4 saves the new number on the account and closes the screen.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;

class PhoneNumberHandler extends Handler {
	
	final SetPhoneNumber activity;
	
	PhoneNumberHandler(SetPhoneNumber activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Filled only by the branches that read their text from string resources.
		String tip = "";
		switch (msg.what) {
			case 0: {		//网络异常
				activity.getCodeButton.setText("获取验证码");
				activity.getCodeButton.setClickable(true);
				activity.counting = false;
				activity.countdown = 0;
				// Removing queued 13107 ticks stops the countdown loop; otherwise a pending tick
				// would rewrite the button text a second later.
				activity.countdownHandler.removeMessages(13107);
				tip = activity.getResources().getString(R.string.tip_connect_server_fail);
				Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {		//获取验证码成功
				// Only the counting flag is set here; no tick is posted by this branch.
				activity.counting = true;
				break;
			}
			case 2: {		//获取验证码失败
				activity.getCodeButton.setText("获取验证码");
				activity.getCodeButton.setClickable(true);
				activity.counting = false;
				activity.countdown = 0;
				activity.countdownHandler.removeMessages(13107);
				tip = activity.getResources().getString(R.string.tip_signup_fail_btn);
				Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: {
				tip = activity.getResources().getString(R.string.tip_connect_server_fail);
				Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {		//更换手机号成功
				// The number kept in activity.phone is written to the account before finish, so
				// the screen returned to already sees it.
				activity.account.setPhoneNum(activity.phone);
				activity.finish();
				break;
			}
			case 5: {		//验证码错误
				Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			}
			case 6: {	//用户名不存在
				// Stops the countdown and resets the button, as the other failures do.
				activity.getCodeButton.setText("获取验证码");
				activity.getCodeButton.setClickable(true);
				activity.counting = false;
				activity.countdown = 0;
				activity.countdownHandler.removeMessages(13107);
				Toast.makeText(activity, "用户名不存在", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

}
