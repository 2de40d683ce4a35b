/*
 * Turns result codes from the password-recovery steps into UI changes on BackPasswordActivity.
 * Depending on the code, it resets or starts the resend countdown, shows an error toast, or moves
 * on to setting a new password. It shares the button, counting and countDown with
 * CountdownHandler, which drives the once-a-second ticks.
 */
package com.pelralia.bolai.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;

/**
 * BackPasswordActivity的Handler
 */
class BackPasswordHandler extends Handler {
	
	final BackPasswordActivity activity;
	
	BackPasswordHandler(BackPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Resets the countdown: restores the button label, makes it clickable, clears counting and
		// countDown, and drops pending tick messages (what 13107) so the countdown stops
		// relabeling the button.
		case 0:
			//连接服务器失败，重置倒计时
			activity.sendSmsCodeButton.setText("获取验证码");
			activity.sendSmsCodeButton.setClickable(true);
			activity.counting = false;
			activity.countDown = 0;
			activity.countDownHandler.removeMessages(13107);
			Toast.makeText(activity, activity.getResources().getString(R.string.tip_connect_server_fail), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			//开始倒计时
			activity.counting = true;
			break;
		// Same reset as case 0, but with the sign-up failure text in the toast.
		case 2:
			activity.sendSmsCodeButton.setText("获取验证码");
			activity.sendSmsCodeButton.setClickable(true);
			activity.counting = false;
			activity.countDown = 0;
			activity.countDownHandler.removeMessages(13107);
			Toast.makeText(activity, activity.getResources().getString(R.string.tip_signup_fail_btn), Toast.LENGTH_SHORT).show();
			break;
		// Unlike case 0, this case only shows a toast and leaves any running countdown untouched.
		case 3:
			Toast.makeText(activity, activity.getResources().getString(R.string.tip_connect_server_fail), Toast.LENGTH_SHORT).show();
			break;
		case 4:
			// Passes the entered code and phone number to SetNewPasswordActivity as the smsCode
			// and username extras, then closes this screen.
			Intent intent = new Intent(activity.getApplicationContext(), SetNewPasswordActivity.class);
			intent.putExtra("smsCode", activity.smsCodeStr);
			intent.putExtra("username", activity.phoneStr);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 5:
			Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
			break;
		// Case 6 stops the ticks and resets the button, as cases 0 and 2 do.
		case 6:
			activity.sendSmsCodeButton.setText("获取验证码");
			activity.sendSmsCodeButton.setClickable(true);
			activity.counting = false;
			activity.countDown = 0;
			activity.countDownHandler.removeMessages(13107);
			Toast.makeText(activity, "用户名不存在", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
}
