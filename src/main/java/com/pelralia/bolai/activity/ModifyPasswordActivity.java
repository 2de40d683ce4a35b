/*
 * Validates the old, new and repeated passwords and, when they pass, runs PasswordChangeTask on a
 * new thread while a progress dialog covers the screen. The task gets the handler created with
 * this activity. dismissProgress and showSuccessDialog are final and package-visible, so other
 * code in this package can call them. The confirm button uses its own listener object, while the
 * back row and the three edit boxes use this activity's onClick.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.engine.PasswordChangeTask;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.ui.ToastUtil;
import com.pelralia.droid.util.StringUtils;

public class ModifyPasswordActivity extends Activity implements OnClickListener{

	EditText passwordEdit;
	private EditText oldPasswordEdit;
	private EditText password2Edit;
	private Button confirmButton;
	private View backLayout;
	private TextView titleView;	
	private Resources resources;	
	private ProgressDialog progressDialog;
	/**
	 * Created once with the activity and passed to each PasswordChangeTask, so task results are
	 * tied to this instance.
	 */
	private final Handler handler = new ModifyPasswordHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_password);				
		
		initViews();			
	}
	
	private void initViews() {
		resources = getResources();
		
		backLayout = findViewById(R.id.back_top_rl);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.modify_pwd));		
		
		oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
		// Cursors start hidden in all three boxes; onClick shows a box's cursor only after that
		// box is tapped.
		oldPasswordEdit.setCursorVisible(false);
		oldPasswordEdit.setOnClickListener(this);
		
		passwordEdit = (EditText) findViewById(R.id.et_password);
		passwordEdit.setCursorVisible(false);
		passwordEdit.setOnClickListener(this);
		
		password2Edit= (EditText) findViewById(R.id.et_password2);
		password2Edit.setCursorVisible(false);
		password2Edit.setOnClickListener(this);
		
		oldPasswordEdit.setTypeface(Typeface.DEFAULT);
		passwordEdit.setTypeface(Typeface.DEFAULT);
		password2Edit.setTypeface(Typeface.DEFAULT);
		
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		// Because confirm has its own listener, onClick has no case for btn_confirm.
		confirmButton.setOnClickListener(new ModifyPasswordClickListener(this));
	}
	
	/**
	 * 检验结果
	 */
	final void checkAndSubmit() {
		Resources resources = this.getResources();
		// All inputs are trimmed, so surrounding spaces never count toward the six-character
		// minimum: " 12345 " trims to 5 characters and is rejected as too short.
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		String pw1 = passwordEdit.getText().toString().trim();
		String pw2 = password2Edit.getText().toString().trim();
				
		//设置光标为末尾
		Editable oldPasswordText = oldPasswordEdit.getText();
	    // Moves the caret to the end of each box's text; this runs before validation, whatever the
	    // outcome.
	    Selection.setSelection(oldPasswordText, oldPasswordText.length());
	    
	    Editable passwordText = passwordEdit.getText();
	    Selection.setSelection(passwordText, passwordText.length());
	    
	    Editable password2Text = password2Edit.getText();
	    Selection.setSelection(password2Text, password2Text.length());
		
		// Checks run in the order old, new, repeat, each first for empty and then for fewer than 6
		// characters. Only the first failure is shown, and the same two tips serve all three
		// fields.
		if(StringUtils.isEmpty(oldPassword)) {
			new ToastUtil(this).show(resources.getString(R.string.tip_no_password));	
		} else if(oldPassword.length() < 6) {
			new ToastUtil(this).show(resources.getString(R.string.tip_password_too_short));	
		} else if(StringUtils.isEmpty(pw1)) {
			new ToastUtil(this).show(resources.getString(R.string.tip_no_password));
		} else if(pw1.length() < 6) {
			new ToastUtil(this).show(resources.getString(R.string.tip_password_too_short));
		} else if(StringUtils.isEmpty(pw2)) {
			new ToastUtil(this).show(resources.getString(R.string.tip_no_password));	
		} else if(pw2.length() < 6) {
			new ToastUtil(this).show(resources.getString(R.string.tip_password_too_short));	
		} else {					
			SettingsStore settings = new SettingsStore(this);
			String storedPassword = settings.getPassword();									
			// The typed old password goes through StringUtils.hash before comparing, so
			// SettingsStore must hold the password in that hashed form.
			if (!StringUtils.hash(oldPassword).equals(storedPassword)) {				
				new ToastUtil(this).show(resources.getString(R.string.tip_old_password_wrong));
			} else if (!pw1.equals(pw2)) {
				new ToastUtil(this).show(resources.getString(R.string.tip_new_password_unmatch));
			} else { //執行修改密碼
				// The dialog is shown before the thread starts, so it is already on screen when
				// the task begins.
				showProgress();
				PasswordChangeTask passwordChangeTask = new PasswordChangeTask(this, handler, pw1);
				new Thread(passwordChangeTask).start();
			}			
		}
	}
	
	private void showProgress() {
		// Each call replaces the field with a new dialog; setCanceledOnTouchOutside(false) keeps a
		// tap outside from closing it while the task runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.tip_change_password_wait));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	final void dismissProgress() {
		// The null check covers the case where showProgress never ran.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	final void showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.tip_change_password_success));
		builder.setPositiveButton(
				"OK", new ModifyPasswordLogoutListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;	
			
		case R.id.et_old_password:
			oldPasswordEdit.setCursorVisible(true);
			break;
		
		case R.id.et_password:
			passwordEdit.setCursorVisible(true);
			break;
			
		case R.id.et_password2:
			password2Edit.setCursorVisible(true);
			break;
		
		default:
			break;
		}
	}
}
