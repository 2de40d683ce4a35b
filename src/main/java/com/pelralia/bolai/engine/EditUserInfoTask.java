/*
 * Posts the user's edited profile to the server as a UTF-8 form and reports the outcome to a
 * Handler. The constructor stores the profile values and opens SettingsStore for the credentials.
 * run builds the parameter list and posts it through the inherited postForResult. It reads the
 * boolean "success" from the JSON reply and sends message 1 when it is true and 2 when it is
 * false. It sends 3 when the post or the JSON parsing throws.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import com.pelralia.bolai.storage.SettingsStore;

public class EditUserInfoTask extends AbstractHttpTask {
	
	private Handler handler;
	
	private SettingsStore userInfo;
	
	private String sex;
	private String area;
	private String address;
	private String birthday;
	
	private String nickName;
	private String imageName;
	private String phoneNum;
	
	/**
	 * All seven profile values are plain Strings, so callers must keep this argument order: sex,
	 * area, address, birthday, nickname, imageName, phoneNum. A swap still compiles and sends
	 * values under the wrong keys.
	 */
	public EditUserInfoTask(Context context, Handler handler, String sex, String area, String address
			, String birthday, String nickname, String imageName, String phoneNum){
		super();
		this.handler = handler;
		this.nickName = nickname;
		
		this.sex = sex;
		this.area = area;
		this.address = address;
		this.birthday = birthday;
		this.nickName = nickname;
		this.imageName = imageName;
		this.phoneNum = phoneNum;
		
		this.userInfo = new SettingsStore(context);
	}

	@Override
	public void run() {
		// 实例化 NameValuePair数组存储参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", userInfo.getUsername()));
		params.add(new BasicNameValuePair("password", userInfo.getPassword()));
		// realName and job are always sent as empty strings, whatever the caller holds.
		params.add(new BasicNameValuePair("realName", ""));
		params.add(new BasicNameValuePair("sex", sex));
		params.add(new BasicNameValuePair("job", ""));
		params.add(new BasicNameValuePair("area", area));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("birthday", birthday));
		params.add(new BasicNameValuePair("phoneNum", phoneNum));
		params.add(new BasicNameValuePair("nickName", nickName));
		params.add(new BasicNameValuePair("imageName", imageName));
		
		UrlEncodedFormEntity requestEntity = null;

		//发送请求
		try {
			requestEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
		}
		
		boolean success = false;
		
		try {
			String result = postForResult("https://test-server.example/api/user/information/edit", requestEntity);
			JSONObject root = new JSONObject(result);
			// optBoolean returns false when the key is missing or not a boolean, so a reply
			// without "success" counts as failure and ends in message 2.
			success = root.optBoolean("success");
			if(success){
				success = true;
			}else{
				boolean isFalse = root.optBoolean("false");
				if(isFalse){
					String msg = root.optString("msg");
				}else{
					success = false;
				}
			}
		}catch(Exception e){
			// Returning here keeps a thrown failure from also producing message 2.
			handler.sendEmptyMessage(3);
			return;
		}

		if(success){
			handler.sendEmptyMessage(1);
		}else{
			handler.sendEmptyMessage(2);
		}
	}

}
