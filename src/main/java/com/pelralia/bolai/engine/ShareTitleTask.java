/*
 * Fetches the share titles for the stored account and passes them to a Handler as a map with
 * "pmTitle" and "rankTitle". fetchShareTitles sends 1 on a request exception and 5 with the map
 * when the reply's "success" is true. It sends 6 when the body is not JSON or reports failure.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

/**
 * 
 * 获取分享标题
 *
 */
public class ShareTitleTask extends AbstractHttpTask {
	
	private Handler handler;
	
	private SettingsStore userInfo;
	
	public ShareTitleTask(Context context, Handler handler){
		this.handler = handler;
		userInfo = new SettingsStore(context);
	}
	
	private void fetchShareTitles(){
		Uri.Builder builder = Uri.parse("https://test-server.example/api/setting/shareTitle/list").buildUpon();		
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", userInfo.getUsername());
		builder.appendQueryParameter("password", userInfo.getPassword());
		
		String url = builder.build().toString();
		String result = null;
		
		try{
			//创建httpGET
			result = httpGetText(url);
		}catch(Exception e){
			Log.e("ShareTitleTask", e.getMessage(), e);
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
				Map<String, String> propMap = new HashMap<String, String>();
				JSONObject obj = null;
				try {
					JSONArray ja = root.optJSONArray("list");
					if(ja != null){
						// Each entry overwrites the same two keys, so with three entries the map
						// holds only the third one's titles. An empty or missing list sends an
						// empty map.
						for(int i=0; i<ja.length(); i++){
							obj = ja.getJSONObject(i);
							propMap.put("pmTitle", obj.getString("pmTitle"));
							propMap.put("rankTitle", obj.getString("rankTitle"));
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The map is sent even after a parse error inside the loop, so it may hold the
				// titles of earlier entries or be empty.
				handler.sendMessage(handler.obtainMessage(5, propMap)); 
			}else{
				handler.sendEmptyMessage(6); 
			}
		}
	}

	@Override
	public void run() {
		fetchShareTitles();
	}

}
