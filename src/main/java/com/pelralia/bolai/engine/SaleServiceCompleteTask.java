/*
 * Marks an after-sales request as completed on the service by posting the stored credentials and
 * the fault's id. The reply must be a JSON object: any exception, whether from the network call or
 * from parsing the body, sends message 5 and ends the run. Otherwise the handler gets message 7.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.os.Handler;

import com.pelralia.bolai.domain.DeviceFault;
import com.pelralia.bolai.storage.SettingsStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SaleServiceCompleteTask extends AbstractHttpTask {
	/**
	 * The constructor always replaces this default with the caller's fault, so the posted id comes
	 * from the caller's object.
	 */
	private DeviceFault fault = new DeviceFault();
	private Handler handler;
	private Context context;
	private SettingsStore account;
	
	public SaleServiceCompleteTask(Context context, Handler handler, DeviceFault fault){
		this.context = context;
		this.handler = handler;
		this.fault = fault;
		account = new SettingsStore(context);
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessKey", "YOUR_ACCESS_KEY"));
		params.add(new BasicNameValuePair("username",account.getUsername()));
		params.add(new BasicNameValuePair("password",account.getPassword()));
		params.add(new BasicNameValuePair("id",fault.getId()));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			
		}
		try {
			// postForResult returns the raw body; new JSONObject throws when that body is not a
			// JSON object, which lands in the catch below and reports 5.
			String result = this.postForResult("https://service.example/api/saleservice/completed", entity);
			JSONObject json = new JSONObject(result);
			boolean success = json.optBoolean("success");
			if(!success && json.optBoolean("false")){
				json.optString("msg");
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(5);
			return;
		}
		handler.sendEmptyMessage(7);
	}

}
