/*
 * Lets the user enter a new password twice after an SMS code step, then starts the reset. onCreate
 * reads smsCode and username from the starting intent before initViews wires the views. submit
 * checks the two entries. Only when every check passes does it show a progress dialog and run a
 * PasswordResetTask on a new thread, passing the handler, the new password and those two extras.
 * dismissProgress and showSuccessDialog are package-visible, and this class never calls them
 * itself.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.engine.PasswordResetTask;
import com.pelralia.droid.widget.TipDialog;
import com.pelralia.droid.util.StringUtils;

/**
 * 设置新密码(重置：验证码验证到密码设置)
 */
public class SetNewPasswordActivity extends Activity implements View.OnClickListener{
	
	EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private Intent intent;
	private String smsCode;
	private String username;
	private ProgressDialog progressDialog;
	private Button confirmButton;
	
	private View backView;
	private TextView titleView;
	private Resources resources;
	
	/**
	 * Created with a reference to this activity; submit hands it to every PasswordResetTask it
	 * starts.
	 */
	private final Handler handler = new SetNewPasswordHandler(this);
	
	private void initViews(){
		resources = this.getResources();
		
		passwordEdit = (EditText) findViewById(R.id.et_password);
		// Cursors stay hidden until onClick sees a tap on that field and turns the cursor on.
		passwordEdit.setCursorVisible(false);
		passwordEdit.setOnClickListener(this);
	
		confirmPasswordEdit = (EditText) findViewById(R.id.et_password2);
		confirmPasswordEdit.setCursorVisible(false);
		confirmPasswordEdit.setOnClickListener(this);
		
		passwordEdit.setTypeface(Typeface.DEFAULT);
		confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
		
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		// The confirm button goes to a separate listener that gets this activity; onClick below
		// handles only the back row and the two fields.
		confirmButton.setOnClickListener(new SetNewPasswordClickListener(this));
		
		backView = this.findViewById(R.id.back_top_rl);
		backView.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.set_new_pwd));
	}	
	
	final void submit(){
		/*
		 * 1 parameter
		 */
		Resources resources = this.getResources();
		// Both values are trimmed, so surrounding spaces neither count toward the six-character
		// minimum nor reach the task. For example, "  abcde " trims to five characters and is
		// rejected as too short.
		String newPwd1 = passwordEdit.getText().toString().trim();
		String newPwd2 = confirmPasswordEdit.getText().toString().trim();
		Editable passwordText = passwordEdit.getText();
		// Moves each field's cursor to the end of its text.
		Selection.setSelection(passwordText, passwordText.length());
		Editable confirmPasswordText = confirmPasswordEdit.getText();
		Selection.setSelection(confirmPasswordText, confirmPasswordText.length());
		/*
		 * 2 parameter check
		 */
		if(StringUtils.isEmpty(newPwd1)){
			// Checks run in order (first empty, first short, second empty, second short,
			// mismatch), and only the first failure shows a TipDialog; nothing is sent until all
			// pass.
			TipDialog dialog = new TipDialog(this);
			dialog.show(resources.getString(R.string.tip_no_password));
		}else if(newPwd1.length() < 6){
			TipDialog dialog = new TipDialog(this);
			dialog.show(resources.getString(R.string.tip_password_too_short));
		}else if(StringUtils.isEmpty(newPwd2)){
			TipDialog dialog = new TipDialog(this);
			dialog.show(resources.getString(R.string.tip_no_password));
		}else if (newPwd2.length() < 6) {
			TipDialog dialog = new TipDialog(this);
			dialog.show(resources.getString(R.string.tip_password_too_short));
		}else if (!newPwd1.equals(newPwd2)) {
			TipDialog dialog = new TipDialog(this);
			dialog.show(resources.getString(R.string.tip_new_password_unmatch));
			
		}else {
			/*
			 * show ProgressDialog
			 */
			showProgress();
			/*
			 * Thread / PasswordResetTask
			 */
			PasswordResetTask task = new PasswordResetTask(SetNewPasswordActivity.this,handler,newPwd1,smsCode,username);
			// The task runs off the UI thread, and the progress dialog shown just before stays up
			// until dismissProgress is called.
			new Thread(task).start();
		}
	}
	
	private void showProgress(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.tip_change_password_wait));
		// A tap outside the dialog does not close it while the reset runs.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	final void dismissProgress(){
		// Does nothing when no dialog has been created yet or it is already hidden.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	final void showSuccessDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.tip_change_password_success));
		// Pressing OK goes to SetNewPasswordDialogListener, which gets this activity.
		builder.setPositiveButton("OK", new SetNewPasswordDialogListener(this));
		builder.create().show();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		case R.id.et_password:
			passwordEdit.setCursorVisible(true);
			break;
		case R.id.et_password2:
			confirmPasswordEdit.setCursorVisible(true);
			break;
		default:
			break;
		}
	} 
	/**
	 * Its (View) signature fits an android:onClick layout attribute; this class never calls it.
	 */
	public void goBack(View v){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_newpassword);
		intent = getIntent();
		// Without an intent or without these extras, smsCode and username stay null and reach the
		// task as null.
		if(intent != null){
			smsCode = intent.getStringExtra("smsCode");
			username = intent.getStringExtra("username");
		}
		initViews();
	}
	
	
}
