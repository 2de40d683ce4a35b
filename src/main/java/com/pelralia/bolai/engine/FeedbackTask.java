/*
 * Sends the user's feedback text to the remote service as a URL-encoded form POST and reports the
 * outcome to the caller's Handler as one empty message. The constructor keeps the handler and text
 * and opens the stored account settings. run reads the saved username and password only when it
 * executes, so credentials saved after construction are still used.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.os.Handler;

import com.pelralia.bolai.storage.SettingsStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackTask extends AbstractHttpTask {
	
	private Handler handler;
	private SettingsStore account;
	private String content;
	
	public FeedbackTask(Context context, Handler handler, String content){
		this.handler = handler;
		this.content = content;
		account = new SettingsStore(context);
	}

	@Override
	public void run() {
		String username = account.getUsername();
		String password = account.getPassword();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("content", content));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			
		}
		boolean success = false;
		// postForSuccess, inherited from AbstractHttpTask, gives the server's verdict; any
		// exception there is reported as message 1, and the early return keeps a second message
		// from following.
		try {
			success = this.postForSuccess("https://service.example/api/feedback/add", entity);
		} catch (Exception e) {
			handler.sendEmptyMessage(1);
			return;
		}
		// A completed request reports 2 when the server accepts and 3 when it refuses.
		if(success){
			handler.sendEmptyMessage(2);
		}else{
			handler.sendEmptyMessage(3);
		}
	}

}
