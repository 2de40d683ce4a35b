/*
 * Requests a verification code by posting the phone number, together with the access key, as a
 * UTF-8 form, then reports to the Handler. codeType 1 and 2 behave the same way: message 4 when
 * the reply parses as JSON, and message 6 when the request or the parsing throws.
 */
package com.pelralia.bolai.engine;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SmsCodeTask extends AbstractHttpTask {
	private String phone;
	private Handler handler;
	/**
	 * Only the values 1 and 2 lead to a Handler message; any other value finishes with no message
	 * after success and after failure alike.
	 */
	private int codeType;

	public SmsCodeTask(Handler handler, String phone, int codeType) {
		this.handler = handler;
		this.phone = phone;
		this.codeType = codeType;
	}

	@Override
	public void run() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accessKey",
				"YOUR_ACCESS_KEY"));
		// The phone number is sent in the field named username.
		list.add(new BasicNameValuePair("username", phone));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(list, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		try {
			String responseStr = postForResult(
					"https://api.example/api/account/signup/get/smscode",
					entity);
			// A reply that is not valid JSON throws here and is treated the same as a failed
			// request.
			JSONObject obj = new JSONObject(responseStr);
			if (obj.optBoolean("success")) {
			} else {
			}
		} catch (Exception e) {
			if (codeType == 1) {
				handler.sendEmptyMessage(6);// 发送失败
				return;
			} else if (codeType == 2) {
				handler.sendEmptyMessage(6);// 发送失败
				return;
			}
			return;
		}
		if (codeType == 1) {
			handler.sendEmptyMessage(4);// 验证码发送成功
		} else if (codeType == 2) {
			handler.sendEmptyMessage(4);// 验证码发送成功
		}
	}

}
