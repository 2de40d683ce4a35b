/*
 * Logs the stored account in to the server and reports the result to a Handler. The constructor
 * captures the package's versionName. run posts the username, password, app type 1, that version
 * and the stored token as a UTF-8 form. It sends 1 on a request exception, 4 and 5 for two known
 * plain-text replies, 2 when the JSON "success" is true, and 3 otherwise.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登录到服务器
 *
 */
public class LoginTask extends AbstractHttpTask {
	
	private Context context;
	private Handler handler;
	
	private SettingsStore userInfo;
	
	private String appVersion;
	private String country;
	
	public LoginTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		userInfo = new SettingsStore(context);
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A NameNotFoundException leaves pi null, so appVersion stays null and goes into the form
		// that way.
		if(pi != null){
			appVersion = pi.versionName;
		}
		country = context.getResources().getConfiguration().locale.getCountry();
	}
	
	@Override
	public void run() {
		// 实例化 NameValuePair数组存储参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", userInfo.getUsername()));
		params.add(new BasicNameValuePair("password", userInfo.getPassword()));
		params.add(new BasicNameValuePair("appType", "1"));
		params.add(new BasicNameValuePair("appVersion", appVersion));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));

		UrlEncodedFormEntity requestEntity = null;

		//发送请求
		try {
			requestEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
		}

		//返回true，表示成功了
		boolean success = false;
		
		String result = null;
		
		try {
			result = postForResult("https://test-server.example/api/account/login", requestEntity);
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(1);
			return;
		}
		
		if(!StringUtils.isEmpty(result)){
			Resources res = context.getResources();
			// The body is first compared with two localized resource strings, so those replies are
			// matched as exact text and never parsed as JSON. The match holds only while the
			// server text equals the resource for the device's current locale.
			if(result.equals(res.getString(R.string.username_not_exist))){
				handler.sendEmptyMessage(4); 
			}else if(result.equals(res.getString(R.string.password_input_error))){
				handler.sendEmptyMessage(5); 
			}else{
				try {
					JSONObject root = new JSONObject(result);
					// A body that matches neither string and is not valid JSON leaves success
					// false and yields message 3.
					success = root.optBoolean("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if(success){
					handler.sendEmptyMessage(2);
				}else{
					handler.sendEmptyMessage(3);
				}
			}
		}
	}
}
