/*
 * Fetches the latest outdoor PM2.5 value for a city and passes it to a Handler as a one-entry map.
 * fetchLastPm sends 1 on a request exception and 26214 with a map holding "pm25" when the reply's
 * "success" is true. It sends 30583 when the body is not JSON or reports failure.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

/**
 * 
 * 最新的城市PM2.5
 *
 */
public class LastPmTask extends AbstractHttpTask {
	
	private Handler handler;
	
	private SettingsStore userInfo;
	
	private String city;
	
	public LastPmTask(Context context, Handler handler, String city){
		this.handler = handler;
		userInfo = new SettingsStore(context);
		this.city = city;
	}
	
	private void fetchLastPm(){
		Uri.Builder builder = Uri.parse("https://test-server.example/api/pm/outside/last").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", userInfo.getUsername());
		builder.appendQueryParameter("password", userInfo.getPassword());
		builder.appendQueryParameter("city", city);
		
		String url = builder.build().toString();
		String result = null;
		
		try{
			//创建httpGET
			result = httpGetText(url);
		}catch(Exception e){
			Log.e("LastPmTask", e.getMessage(), e);
			handler.sendEmptyMessage(1);
		}
		
		if(!StringUtils.isEmpty(result)){
			JSONObject root = null;
			try {
				root = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			boolean success = root != null && root.optBoolean("success");
			if(success){
				Map<String, String> map = new HashMap<String, String>();
				JSONObject data = null;
				try {
					// If "data" or "pm25" is missing, the exception is only printed and the map is
					// still sent under 26214, empty. Receivers must therefore handle an absent
					// "pm25" key.
					data = root.getJSONObject("data");
					String pm25 = data.getString("pm25");
					// pm25 is stored as the string taken from the reply, not as a number.
					map.put("pm25", pm25);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(26214, map)); 
			}else{
				handler.sendEmptyMessage(30583); 
			}
		}
	}
	
	@Override
	public void run() {
		fetchLastPm();
	}

}
