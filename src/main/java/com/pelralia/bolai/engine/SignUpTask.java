/*
 * Registers a new account by posting the username, password, SMS code, nickname and image name as
 * a UTF-8 form to the signup endpoint. It then reports the outcome to the caller's Handler as
 * exactly one empty message: 0 when the request throws, 1 when postForSuccess returns true, and 2
 * when it returns false.
 */
package com.pelralia.bolai.engine;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SignUpTask extends AbstractHttpTask {

	/**
	 * Receives exactly one of the messages 0, 1 or 2 per run. The constructor stores the other
	 * fields unchanged so run can send them.
	 */
	private Handler handler;
	private String username;
	private String password;
	private String smsCode;
	private String nickName;
	private String imageName;

	public SignUpTask(Handler handler, String username, String password,
			String smsCode, String nickName, String imageName) {
		super();
		this.handler = handler;
		this.username = username;
		this.password = password;
		this.smsCode = smsCode;
		this.nickName = nickName;
		this.imageName = imageName;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey",
				"YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("smsCode", smsCode));
		params.add(new BasicNameValuePair("nickName", nickName));
		params.add(new BasicNameValuePair("imageName", imageName));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}
		boolean isOK = false;
		try {
			isOK = postForSuccess("https://server.example/api/account/signup", entity);
		} catch(Exception ex) {
			handler.sendEmptyMessage(0);
			return;  //返回去，不在下面发送消息了
		}
		if(isOK) {
			handler.sendEmptyMessage(1);
		}
		else {
			handler.sendEmptyMessage(2);
		}
	}

}
