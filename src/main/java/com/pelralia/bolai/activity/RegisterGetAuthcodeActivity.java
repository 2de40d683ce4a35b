/*
 * Collects a phone number, checks it against a mobile or landline pattern, and for a valid number
 * starts an SmsCodeTask on a new thread that reports to handler. It then queues message 3 on that
 * same handler one second later, with countdownSeconds set to 31. sendingCode gates the send
 * button and is reset to false in onResume. Back, the back button and a RESULT_OK from any started
 * activity all close the screen.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.engine.SmsCodeTask;
import com.pelralia.droid.widget.TipDialog;
import com.pelralia.droid.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterGetAuthcodeActivity extends Activity implements OnClickListener{

    private Button backButton;
    private EditText phoneNumberEdit;
    private Button weixinLoginButton;
    private Button qqLoginButton;
    private Button sinaLoginButton;
    
    /**
     * When true, taps on the send button are ignored; onResume sets it back to false.
     */
    boolean sendingCode = false;
    Button sendCodeButton;
    String phoneNumber;
    int countdownSeconds;
    
    private ProgressDialog progressDialog;
    
    Handler handler = new RegisterGetAuthcodeHandler(this);
    
    private void initViews() {
    	phoneNumberEdit = (EditText)findViewById(R.id.phone_number_et);
    	sendCodeButton = (Button)findViewById(R.id.send_validate_code);
    	backButton = (Button)findViewById(R.id.seach_back);
    	sendCodeButton.setOnClickListener(this);
    	backButton.setOnClickListener(this);
        weixinLoginButton = (Button)findViewById(R.id.weinxin_login_btn);
        weixinLoginButton.setOnClickListener(this);
        qqLoginButton = (Button)findViewById(R.id.qq_login_btn);
        qqLoginButton.setOnClickListener(this);
        sinaLoginButton = (Button)findViewById(R.id.xinlang_login_btn);
        sinaLoginButton.setOnClickListener(this);
        
    }
    
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so every RESULT_OK closes this screen too; other result
        // codes leave it open.
        switch (resultCode) {
        case Activity.RESULT_OK:
            finish();
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.seach_back:
            finish();
            break;
		case R.id.send_validate_code:
			if(sendingCode == false){
				Resources resources = this.getResources();
            	phoneNumber = this.phoneNumberEdit.getText().toString().trim();
                boolean isPass;
                // Accepts 11-digit mobile numbers beginning 130-139, 150-153, 155-159, 180 or
                // 185-189. It also accepts landlines written 0 + two digits + '-' + eight digits,
                // or 0 + three digits + '-' + seven digits. matches() needs the whole string, so
                // "13812345678" passes and "15412345678" fails.
                Pattern p = Pattern
                        .compile("^(((13[0-9])|(15([0-3]|[5-9]))|(18[05-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
                Matcher m = p.matcher(phoneNumber);
                isPass = m.matches();
            	// Emptiness is tested before the pattern result, so an empty entry gets the
            	// empty-input tip, not the invalid-number tip.
            	if(StringUtils.isEmpty(phoneNumber)){
            		new TipDialog(this).
            			show(resources.getString(R.string.tip_no_email));
            	}else if(!isPass){
            		new TipDialog(this).show(resources.getString(R.string.tip_invalid_phone));
            	}else{//请求发送验证码
            		// The third argument is 1 here; the registration screen passes 2 for its
            		// resend.
            		SmsCodeTask task = new SmsCodeTask(handler, phoneNumber, 1);
            		new Thread(task).start();
            		countdownSeconds = 31;
            	    // Removing any pending message 3 first means two quick sends leave one delayed
            	    // message 3 queued, not two.
            	    handler.removeMessages(3);
            	    handler.sendEmptyMessageDelayed(3, 1000L);
            	}
			}
			break;
		case R.id.weinxin_login_btn:
			Toast.makeText(this, "微信登陆", Toast.LENGTH_LONG).show();
			break;
		case R.id.qq_login_btn:
			Toast.makeText(this, "qq登录", Toast.LENGTH_LONG).show();
			break;	
		case R.id.xinlang_login_btn:
			Toast.makeText(this, "新浪微博", Toast.LENGTH_LONG).show();
			break;
		}
	}

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_get_authcode);
		initViews();
	}
    
    @Override
	protected void onResume() {
	    // Runs before super.onResume and makes the send button clickable again each time the
	    // screen comes back to the foreground.
	    sendingCode = false;
        sendCodeButton.setClickable(true);
	    super.onResume();
	}
	 
}
