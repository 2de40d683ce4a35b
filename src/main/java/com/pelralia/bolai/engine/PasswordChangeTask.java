/*
 * Asks the service to replace the account password with a form POST carrying the stored username
 * and current password together with a hash of the new one. The caller's Handler gets one empty
 * message: 0 when the request throws, 4369 on success and 8738 when the server refuses.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.os.Handler;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PasswordChangeTask extends AbstractHttpTask {
	
	private Handler handler;
	private String newPassword;
	private SettingsStore account;
	
	public PasswordChangeTask(Context context, Handler handler, String newPassword){
		this.handler = handler;
		this.newPassword = newPassword;
		account = new SettingsStore(context);
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", account.getUsername()));
		// The stored value goes out unchanged as the old password, while the new one is hashed
		// here with StringUtils.hash. This task writes nothing back to SettingsStore, so later
		// tasks keep sending the stored value until other code updates it.
		params.add(new BasicNameValuePair("old_password", account.getPassword()));
		params.add(new BasicNameValuePair("new_password", StringUtils.hash(newPassword)));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e1) {

		}
		boolean success = false;
		try {
			// Returning right after the failure message stops the handler from also getting a
			// success or refusal code.
			success = this.postForSuccess("https://service.example/api/account/password/change", entity);
		} catch (Exception e) {
			handler.sendEmptyMessage(0);
			return;
		}
		if(success){
			handler.sendEmptyMessage(4369);
		}else{
			handler.sendEmptyMessage(8738);
		}
	}

}
