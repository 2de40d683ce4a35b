/*
 * Fetches the signed-in account's integral record with a GET whose query string carries the access
 * key and the stored credentials, then forwards the parsed JSON object to a Handler as the message
 * obj. The mode fixed at construction picks the pair of message codes: mode 1 gets 3 for success
 * and 4 for failure, and any other mode gets 17476 and 21845.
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

public class IntegralQueryTask extends AbstractHttpTask {
		
		private Handler handler;
		private SettingsStore account;
		private int mode;
		
		public IntegralQueryTask(Context context, Handler handler,int mode){
			this.handler = handler;
			account = new SettingsStore(context);
			this.mode = mode;
		}

		@Override
		public void run() {
			queryIntegral();
		}
		
		private void queryIntegral(){
			// Uri.Builder percent-encodes each appended value, so credentials with reserved
			// characters still form a valid URL.
			Uri.Builder builder = Uri.parse("https://service.example/api/integral/get").buildUpon();
			builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
			builder.appendQueryParameter("username", account.getUsername());
			builder.appendQueryParameter("password", account.getPassword());
			String url = builder.build().toString();
			String result = null;
			// A network failure is only logged and leaves result null, which the blank check below
			// treats as nothing to report: the handler gets no message at all.
			try {
				result = this.httpGetText(url);
			} catch (Exception e) {
				Log.e("IntegralQueryTask", e.getMessage(), e);
			}
			JSONObject json = null;
			if(!StringUtils.isBlank(result)){
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// optBoolean is false for a missing or non-boolean field, so a malformed reply
				// counts as failure; after a parse error json stays null and the failure message
				// carries a null obj.
				if(json != null && json.optBoolean("success")){
					if(mode == 1){
						handler.sendMessage(handler.obtainMessage(3, json));
					}else{
						handler.sendMessage(handler.obtainMessage(17476, json));
					}
				}else{
					if(mode == 1){
						handler.sendMessage(handler.obtainMessage(4, json));
					}else{
						handler.sendMessage(handler.obtainMessage(21845, json));
					}
				}
			}
		}

}
