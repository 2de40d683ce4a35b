/*
 * Binds a phone number through an SMS code. Tapping the get-code button while counting is false
 * checks the number against a pattern. If it passes, the button starts SendSmsCodeTask on a new
 * thread and schedules the first countdown message on countdownHandler. Tapping complete starts
 * SmsCodeValidateTask with the entered code and number, and both tasks get resultHandler.
 * Countdown state lives in the package-visible countdown and counting fields, which onResume
 * resets along with the button label.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.UserInfo;
import com.pelralia.bolai.engine.SendSmsCodeTask;
import com.pelralia.bolai.engine.SmsCodeValidateTask;
import com.pelralia.droid.widget.TipDialog;
import com.pelralia.droid.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPhoneNumber extends Activity implements View.OnClickListener{

	private EditText phoneEdit;
	private EditText smsCodeEdit;
	Button getCodeButton;
	private Button completeButton;
	String phone;
	private String smsCode;

	private View backView;
	private TextView titleView;
	private Resources resources;
	
	UserInfo account;
	
	/**
	 * Set to 61 when a code is requested and to 0 when validation starts; it is package-visible,
	 * as are counting and countdownHandler, which is built with this activity.
	 */
	int countdown;
	boolean counting = false;
	Handler countdownHandler = new PhoneNumberCountdownHandler(this);
	private final Handler resultHandler = new PhoneNumberHandler(this);
	
	/**
	 * 初始化ui
	 */
	private void initViews() {
		resources = this.getResources();

		account = UserInfo.getInstance();

		getCodeButton = (Button) findViewById(R.id.forget_reg_btn);
		getCodeButton.setOnClickListener(this);
		
		completeButton = (Button) findViewById(R.id.complete_btn);
		completeButton.setOnClickListener(this);
		
		smsCodeEdit = (EditText) findViewById(R.id.smscode_et);
		smsCodeEdit.setCursorVisible(false);
		smsCodeEdit.setOnClickListener(this);
		
		backView = this.findViewById(R.id.back_top_rl);
		backView.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.binding_phone));
		
		phoneEdit = (EditText) findViewById(R.id.forget_pwd_phone_et);
		phoneEdit.setCursorVisible(false);
		phoneEdit.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_phone_et:
			phoneEdit.setCursorVisible(true);
			break;
		case R.id.smscode_et:
			smsCodeEdit.setCursorVisible(true);
			break;
		case R.id.forget_reg_btn:   // get smscode
			
			/**
			 * only request a code while no countdown is running
			 */
			if(counting == false){
				Resources resources = this.getResources();
				phone = phoneEdit.getText().toString().trim();
				/**
				 * validate the phone number
				 */
				Pattern pattern = Pattern.compile("^(((13[0-9])|(15([0-3]|[5-9]))|(18[05-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
				Matcher matcher = pattern.matcher(phone);
				// The empty check runs first, so an empty field gets its own tip instead of the
				// invalid-number one.
				if(StringUtils.isEmpty(phone)){
					TipDialog dialog = new TipDialog(this);
					dialog.show(resources.getString(R.string.tip_no_email));
				}else if(!matcher.matches()) {
					TipDialog dialog = new TipDialog(this);
					dialog.show(resources.getString(R.string.tip_invalid_phone));
				}
				/**
				 * send SMS && countdown
				 */
				else {
					SendSmsCodeTask task = new SendSmsCodeTask(resultHandler,phone);
					new Thread(task).start();
					countdown = 61;
					// Dropping any pending message first keeps only one delayed message queued,
					// due one second after this tap.
					countdownHandler.removeMessages(13107);
					countdownHandler.sendEmptyMessageDelayed(13107, 1000L);
				}
			}
			break;
		case R.id.complete_btn:  //check smscode
			smsCode = smsCodeEdit.getText().toString().trim();
			phone = phoneEdit.getText().toString().trim();
			// Both fields only need to be non-empty here; the phone pattern is not checked again
			// before validation.
			if(!smsCodeEdit.getText().toString().trim().equals("") && !phoneEdit.getText().toString().trim().equals("")){
				SmsCodeValidateTask task = new SmsCodeValidateTask(resultHandler,smsCode,phone);
				new Thread(task).start();
				countdown = 0;
			}
			break;
		case R.id.back_top_rl:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_phone_number);
		initViews();
	}
	
	@Override
	protected void onResume() {
		// Coming back to the screen restores the button label and allows a new code request,
		// whatever countdown state was left.
		getCodeButton.setText("获取验证码");
		counting = false;
		super.onResume();
	}
}
