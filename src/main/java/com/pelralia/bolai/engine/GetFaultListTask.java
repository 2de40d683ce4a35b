/*
 * Fetches the fault list with a GET request whose query string carries the access key and the
 * stored username and password, then reports to a Handler. Message 2 carries the parsed JSONObject
 * on success, message 3 means the reply was unparsable or not successful, and message 1 means the
 * request threw. The reply is parsed only if the request returned text.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFaultListTask extends AbstractHttpTask {
    
    private Handler handler;
    private SettingsStore settings;
    
    public GetFaultListTask(Context context, Handler handler) {
        this.handler = handler;
        settings = new SettingsStore(context);
    }
    
    private void fetchFaultList() {
    	JSONObject jsonObject = null;
    	Uri.Builder builder = Uri.parse("https://api.example/api/setting/malfunction/list").buildUpon();
    	builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
        builder.appendQueryParameter("username", settings.getUsername());
        builder.appendQueryParameter("password", settings.getPassword());
        // appendQueryParameter encodes each value, so credentials containing '&' or spaces do not
        // break the query string.
        String params = builder.build().toString();
        // Stays null when the request throws, and the parse step below runs only when
        // StringUtils.isEmpty reports the text as non-empty.
        String responseStr = null;
        try {
			responseStr = httpGetText(params);
		} catch (Exception e) {
			Log.e("GetFaultListTask", e.getMessage(), e);
			handler.sendEmptyMessage(1);//网络请求错误
		}
        if(!StringUtils.isEmpty(responseStr)){
        	try {
				jsonObject = new JSONObject(responseStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	// A parse failure leaves jsonObject null, which counts as unsuccessful and leads to
        	// message 3 instead of an exception.
        	boolean success = jsonObject != null && jsonObject.optBoolean("success");
        	if(success){
        		// The whole reply object goes into msg.obj, so the receiver reads the list from
        		// it.
        		Message msg = handler.obtainMessage(2, jsonObject);
                handler.sendMessage(msg);//获取故障列表成功
        	} else {
        		handler.sendEmptyMessage(3);//后台返回错误信息
        		return;
        	}
        }
    }
    
    @Override
    public void run() {
        fetchFaultList();
    }
    
}
