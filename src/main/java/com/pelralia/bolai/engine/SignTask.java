/*
 * Submits a sign request to the integral service with a GET carrying the stored credentials and
 * reports the outcome to the Handler. On success it sends 8738 with a text obj; otherwise it sends
 * an empty 13107. Nothing is sent when the request throws or returns a blank body.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignTask extends AbstractHttpTask {
	
	private Handler handler;
	private SettingsStore account;
	
	public SignTask(Context context, Handler handler){
		this.handler = handler;
		account = new SettingsStore(context);
	}

	@Override
	public void run() {
		submitSign();
	}
	
	private void submitSign(){
		Uri.Builder builder = Uri.parse("https://service.example/api/integral/sign").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", account.getUsername());
		builder.appendQueryParameter("password", account.getPassword());
		String url = builder.build().toString();
		String result = null;
		try {
			result = this.httpGetText(url);
		} catch (Exception e) {
			Log.e("SignTask", e.getMessage(), e);
		}
		JSONObject json = null;
		String msg = null;
		if(!StringUtils.isBlank(result)){
			try {
				json = new JSONObject(result);
				// msg becomes the literal "success" when the server accepts, else the server's msg
				// field, or an empty string when that field is absent; only the success branch
				// below forwards it, as the message obj.
				msg = json.optBoolean("success") ? "success" : json.optString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(json != null && json.optBoolean("success")){
				handler.sendMessage(handler.obtainMessage(8738, msg));
			}else{
				// The server's msg is dropped here, so the handler sees the same 13107 for a parse
				// error and for a refusal.
				handler.sendEmptyMessage(13107);
			}
		}
	}

	
}
