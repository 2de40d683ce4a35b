/*
 * Files an after-sales service request for a device fault. run copies the stored credentials and
 * every DeviceFault field into a form POST and reports the result to a Handler as one empty
 * message: 5 when the request throws, 3 on success and 4 when the server refuses. The fault and
 * credentials are read only when run executes, so changes made to the fault object before then are
 * included.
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

public class SaleServiceAddTask extends AbstractHttpTask {
	
	private Handler handler;
	private Context context;
	private DeviceFault fault;
	private SettingsStore account;
	private int mode;
	
	public SaleServiceAddTask(Context context, Handler handler, DeviceFault fault, int mode){
		this.handler = handler;
		this.context = context;
		this.fault = fault;
		this.mode = mode;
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
		// The name, phone, address, fault, description, type, mac and id fields come straight from
		// the DeviceFault getters in this order, one form field each.
		params.add(new BasicNameValuePair("name", fault.getName()));
		params.add(new BasicNameValuePair("phone", fault.getPhone()));
		// time is numeric on the fault, so it is turned into its decimal string before being added
		// as a form value.
		params.add(new BasicNameValuePair("time",String.valueOf(fault.getTime())));
		params.add(new BasicNameValuePair("address", fault.getAddress()));
		params.add(new BasicNameValuePair("fault", fault.getFault()));
		params.add(new BasicNameValuePair("description", fault.getDescription()));
		params.add(new BasicNameValuePair("type", fault.getType()));
		// message and imageNames are always sent as empty strings, so the request carries these
		// keys with no value.
		params.add(new BasicNameValuePair("message", ""));
		params.add(new BasicNameValuePair("mac", fault.getMac()));
		// This id is the same fault field that SaleServiceCompleteTask later posts to the
		// completed endpoint.
		params.add(new BasicNameValuePair("id", fault.getId()));
		params.add(new BasicNameValuePair("imageNames", ""));
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			
		}
		boolean success = false;
		try {
			// A thrown request ends the run after the failure code, so only one message is sent
			// per run.
			success = this.postForSuccess("https://service.example/api/saleservice/add", entity);
		} catch (Exception e) {
			if(mode == 1){
				handler.sendEmptyMessage(5);
			}else{
				handler.sendEmptyMessage(5);
			}
			return;
		}
		if(success){
			if(mode == 1){
				handler.sendEmptyMessage(3);
			}else{
				handler.sendEmptyMessage(3);
			}
		}else{
			if(mode == 1){
				handler.sendEmptyMessage(4);
			}else {
				handler.sendEmptyMessage(4);
			}
		}
	}

}
