/*
 * Lets a user ask for an SMS code for a phone number and then submit that code with the number for
 * checking. A tap on the send button checks the number, starts SendSmsCodeTask on a new thread and
 * schedules a countdown tick on countDownHandler. The complete button starts SmsCodeValidateTask
 * the same way. Both tasks are given requestHandler to report back, and onResume resets the send
 * button label and the counting flag.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.engine.SendSmsCodeTask;
import com.pelralia.bolai.engine.SmsCodeValidateTask;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.droid.ui.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackPasswordActivity extends Activity implements OnClickListener{
	
	private Resources res;
	private View topTitleLayout;
	private TextView topTitleTextView;
	Button sendSmsCodeButton;
	private Button completeBtn;
	String phoneStr;
	String smsCodeStr;
	private EditText smsCodeEditText;
	private EditText forgetPasswordPhoneEditText;
	boolean counting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.back_password);
		initViews();
	}
	
	private void initViews() {
		res = this.getResources();
		sendSmsCodeButton = (Button) findViewById(R.id.forget_reg_btn);
		sendSmsCodeButton.setOnClickListener(this);
		completeBtn = (Button) findViewById(R.id.complete_btn);
		completeBtn.setOnClickListener(this);
		smsCodeEditText = (EditText) findViewById(R.id.smscode_et);
		// The cursor stays hidden until the field is tapped, and then onClick shows it; the phone
		// field below works the same way.
		smsCodeEditText.setCursorVisible(false);
		smsCodeEditText.setOnClickListener(this);
		topTitleLayout = findViewById(R.id.back_top_rl);
		topTitleLayout.setOnClickListener(this);
		topTitleTextView = (TextView) findViewById(R.id.top_title);
		topTitleTextView.setText(res.getString(R.string.back_password));
		forgetPasswordPhoneEditText = (EditText) findViewById(R.id.forget_pwd_phone_et);
		forgetPasswordPhoneEditText.setCursorVisible(false);
		forgetPasswordPhoneEditText.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		case R.id.forget_pwd_phone_et:
			forgetPasswordPhoneEditText.setCursorVisible(true);
			break;
		case R.id.smscode_et:
			smsCodeEditText.setCursorVisible(true);
			break;
		case R.id.forget_reg_btn:
			// A send request goes out only while counting is false, and onResume clears it.
			if(!counting){
				Resources resources = this.getResources();
				phoneStr = forgetPasswordPhoneEditText.getText().toString().trim();
				// Accepts 11-digit mobile numbers starting 130-139, 150-153, 155-159, 180 or
				// 185-189, and landline forms such as 010-12345678 or 0755-1234567; 15412345678
				// fails because 154 is left out. matches() needs the whole string to match, so how
				// the ^ and $ anchors group does not change the result.
				String phoneReg = "^(((13[0-9])|(15([0-3]|[5-9]))|(18[05-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
				Pattern phonePattern = Pattern.compile(phoneReg);
				Matcher phoneMatcher = phonePattern.matcher(phoneStr);
				// An empty number is checked before the pattern, so it gets its own toast instead
				// of the invalid-phone one.
				if(StringUtils.isEmpty(phoneStr)){
					new ToastUtil(BackPasswordActivity.this).show(resources.getString(R.string.tip_no_email));
				}else if(!phoneMatcher.matches()){
					new ToastUtil(BackPasswordActivity.this).show(resources.getString(R.string.tip_invalid_phone));
				}
				else{
					SendSmsCodeTask task = new SendSmsCodeTask(requestHandler,phoneStr);
					new Thread(task).start();                               //开启一个线程执行获取验证码过程
					// countDown is set to 61 and the first tick is due one second later. Removing
					// any pending 13107 message first keeps a repeated tap from starting a second
					// chain of ticks.
					countDown = 61;
					countDownHandler.removeMessages(13107);
					countDownHandler.sendEmptyMessageDelayed(13107, 1000);
				}
			}
			break;
		case R.id.complete_btn:
			smsCodeStr = smsCodeEditText.getText().toString().trim();
			phoneStr = forgetPasswordPhoneEditText.getText().toString().trim();		
			// Both trimmed fields must be non-empty; otherwise the tap does nothing and shows no
			// message.
			if(!smsCodeEditText.getText().toString().trim().equals("")&&!forgetPasswordPhoneEditText.getText().toString().trim().equals("")){
				SmsCodeValidateTask task = new SmsCodeValidateTask(requestHandler,smsCodeStr,phoneStr);
				new Thread(task).start();
				// countDown is zeroed as soon as validation starts, before its result comes back.
				countDown = 0;
			}
		}
	}
	
	/**
	 * Seconds left in the send-code countdown, shared with countDownHandler, which is built with
	 * this activity.
	 */
	int countDown;
	Handler countDownHandler = new CountdownHandler(this);
	
	/**
	 * Both background tasks are given this handler to report their results.
	 */
	private final Handler requestHandler = new BackPasswordHandler(this);
	
	@Override
	protected void onResume() {
		// Every resume restores the button label and clears counting, so a countdown that was
		// running when the screen left no longer blocks taps.
		sendSmsCodeButton.setText("获取验证码");
		counting = false;
		super.onResume();
	}
	
}
