/*
 * Asks the service to delete the record with the given id by posting it as a UTF-8 form, together
 * with the access key and the stored username and password. The outcome goes to the Handler:
 * message 4 when the reply parses as JSON, and message 1 when the request or the parsing throws.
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
import org.json.JSONObject;

public class ServiceDeleteTask extends AbstractHttpTask {
	private Context context;
	private Handler handler;
	private SettingsStore settings;
	private String id;
	
	public ServiceDeleteTask(Context context, Handler handler, String id) {
        this.context = context;
        this.handler = handler;
        this.id = id;
        settings = new SettingsStore(context);
    }

	@Override
	public void run() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
        list.add(new BasicNameValuePair("username", settings.getUsername()));
        list.add(new BasicNameValuePair("password", settings.getPassword()));
        // The id is sent exactly as it was passed to the constructor.
        list.add(new BasicNameValuePair("id", id));
        UrlEncodedFormEntity entity = null;
        try {
			entity = new UrlEncodedFormEntity(list, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
        try {
        	// A reply that is not valid JSON throws in the next line and is handled like a failed
        	// request.
        	String responseStr = postForResult("https://api.example/api/saleservice/delete", entity);
			JSONObject obj = new JSONObject(responseStr);
			if(obj.optBoolean("success")){
			} else {
				if (obj.optBoolean("false")) {
					String msg = obj.optString("msg");
				} else {
				}
			}
		} catch (Exception e) {
			// Returning here keeps message 4 from also being sent after a failure.
			handler.sendEmptyMessage(1);
			return ;
		}
        // Sent for any reply that parses as JSON.
        handler.sendEmptyMessage(4);
	}

}
