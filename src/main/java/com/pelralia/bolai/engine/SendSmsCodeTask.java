/*
 * Asks the server to send an SMS verification code for the given username and reports to a
 * Handler. run posts the access key and username as a UTF-8 form. Any exception from the post, or
 * from parsing the reply as JSON, sends message 6 and returns. Otherwise message 1 is sent.
 */
package com.pelralia.bolai.engine;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 
 * 发送验证码
 *
 */
public class SendSmsCodeTask extends AbstractHttpTask {
	
	private Handler handler;
	
	private String username;
	
	/**
	 * No Context is needed because the username comes from the caller rather than from
	 * SettingsStore, and no stored password is sent.
	 */
	public SendSmsCodeTask(Handler handler, String username){
		this.handler = handler;
		this.username = username;
	}

	@Override
	public void run() {
		// 实例化 NameValuePair数组存储参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", username));

		UrlEncodedFormEntity requestEntity = null;

		//发送请求
		try {
			requestEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
		}

		boolean success = false;
		
		try {
			String result = postForResult("https://test-server.example/api/account/password/get/smscode", requestEntity);
			JSONObject root = new JSONObject(result);
			success = root.optBoolean("success");
			if(!success){
				boolean isFalse = root.optBoolean("false");
				if(isFalse){
					String msg = root.optString("msg");
				}
			}
		}catch(Exception e){
			handler.sendEmptyMessage(6);
			return;
		}

		handler.sendEmptyMessage(1);
	}

}
