/*
 * Logs in with a given third-party login type and reports the outcome to a Handler. The
 * constructor records the type and the package's versionName. run posts the stored username as
 * uid, plus the type, stored password, app type 1, version and token, as a UTF-8 form. It sends 1
 * on a request exception, 2 when the JSON "success" is true, and 3 for any other reply.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

public class OtherLoginTask extends AbstractHttpTask {
	
	private String appVersion;
	
	private Context context;
	private Handler handler;
	
	private SettingsStore userInfo;
	
	private String loginType;
	
	public OtherLoginTask(Context context, Handler handler, String loginType){
		this.context = context;
		this.handler = handler;
		userInfo = new SettingsStore(context);
		this.loginType = loginType;
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// If the package lookup failed, pi is null and appVersion remains null.
		if(pi != null){
			appVersion = pi.versionName;
		}
	}

	@Override
	public void run() {
		// 实例化 NameValuePair数组存储参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("uid", userInfo.getUsername()));
		params.add(new BasicNameValuePair("type", loginType));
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
			result = postForResult("https://test-server.example/api/account/other/login", requestEntity);
		}catch(Exception e){
			handler.sendEmptyMessage(1);
			return;
		}
		
		if(!StringUtils.isEmpty(result)){
			try {
				JSONObject root = new JSONObject(result);
				// optBoolean yields false for a missing or non-boolean key. A body that is not
				// JSON also leaves success false, so both reach message 3.
				success = root.optBoolean("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(success){
				handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(3);
			}
		}else{
			// An empty body is also reported as failure, message 3.
			handler.sendEmptyMessage(3);
		}
	}
	

}
