/*
 * Submits a password reset on whatever thread runs it. The username, SMS code and hashed new
 * password are posted to the account service as a UTF-8 form. The caller learns the outcome only
 * through the Handler, as one of three empty-message codes.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

public class PasswordResetTask extends AbstractHttpTask{
	
	private Handler callback;
    private String newPassword;
    private String smsCode;
    private String username;
    private SettingsStore client;
    
    /**
     * 密码重置
	 * @param callback Handler，用来处理是否成功
     */
    public PasswordResetTask(Context context, Handler callback, String newPassword, String smsCode, String username) {
         this.callback = callback;
         this.newPassword = newPassword;
         this.smsCode = smsCode;
         this.username = username;
         this.client = new SettingsStore(context);   
    }
    
    
	@Override
	public void run() {
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		paramList.add(new BasicNameValuePair("username", username));
		paramList.add(new BasicNameValuePair("smsCode", smsCode));
		//密码加密
		paramList.add(new BasicNameValuePair("newpassword", StringUtils.hash(newPassword)));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(paramList, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			
		}
		String url = "https://service.example/api/account/password/submit/newpassword";
		boolean isOK;
		try {
			isOK = postForSuccess(url, entity);
		} catch (Exception ex) {
			// A failed request, as opposed to a negative answer, reports what = 0 and skips the
			// success and failure codes below.
			callback.sendEmptyMessage(0);
			return;
		}
		
		// Success maps to 4369 and any other answer to 8738, so the caller's Handler must tell
		// these apart from 0.
		int result = isOK ? 4369 : 8738;
		callback.sendEmptyMessage(result);
	}

}
