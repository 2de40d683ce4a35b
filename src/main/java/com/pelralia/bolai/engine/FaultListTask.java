/*
 * Fetches the after-sales list with type 3 for the stored account and passes the parsed JSON to a
 * Handler. fetchFaultList sends message 1 on a request exception and 2 with the JSONObject when
 * "success" is true. It sends 3 when the body is not valid JSON or reports failure.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

/**
 * 
 * 获取故障报修的列表
 *
 */
public class FaultListTask extends AbstractHttpTask {
	
	private Handler handler;
	private SettingsStore userInfo;
	
	public FaultListTask(Context context, Handler handler){
		this.handler = handler;
		this.userInfo = new SettingsStore(context);
	}
	
	private void fetchFaultList(){
		Uri.Builder builder = Uri.parse("https://test-server.example/api/saleservice/list").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", userInfo.getUsername());
		builder.appendQueryParameter("password", userInfo.getPassword());
		builder.appendQueryParameter("type", "3");
		
		String url = builder.build().toString();
		String result = null;
		
		try{
			//创建httpGET
			result = httpGetText(url);
		}catch(Exception e){
			Log.e("FaultListTask", e.getMessage(), e);
			handler.sendEmptyMessage(1);
		}
		
		if(!StringUtils.isEmpty(result)){
			JSONObject root = null;
			try {
				root = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The null check puts a parse failure on the same path as a reply whose "success" is
			// false or missing, so both give message 3.
			boolean success = root != null && root.optBoolean("success");
			if(success){
				//成功，把json对象传到主线程
				handler.sendMessage(handler.obtainMessage(2, root)); 
			}else{
				handler.sendEmptyMessage(3); 
			}
		}
	}

	@Override
	public void run() {
		fetchFaultList();
	}
	
}
