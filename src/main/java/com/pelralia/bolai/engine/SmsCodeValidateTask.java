/*
 * Checks an SMS verification code against a username with a form POST and reports through the
 * Handler: 3 when the request throws, 4 when the server accepts the code and 5 when it rejects it.
 * It takes the username from the caller instead of from SettingsStore, so it needs no stored
 * account.
 */
package com.pelralia.bolai.engine;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SmsCodeValidateTask extends AbstractHttpTask {
	
	private Handler handler;
	private String username;
	private String smsCode;
	
	/**
	 * Parameters come in the order code then username, the reverse of the form fields below;
	 * swapping them at a call site still compiles, because both are Strings.
	 */
	public SmsCodeValidateTask(Handler handler, String smsCode, String username){
		this.handler = handler;
		this.username = username;
		this.smsCode = smsCode;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("smsCode", smsCode));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e1) {

		}
		boolean success = false;
		try {
			success = this.postForSuccess("https://service.example/api/account/password/validate/smscode", entity);
		} catch (Exception e) {
			handler.sendEmptyMessage(3);
			return;
		}
		if(success){
			handler.sendEmptyMessage(4);
		}else{
			handler.sendEmptyMessage(5);
		}
	}

}
