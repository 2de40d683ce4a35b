/*
 * Fetches monthly power data for one device and passes the response text to a caller's Handler.
 * run calls queryPower, which builds the request from the stored username and password and the
 * device MAC. Unlike the day query, it sends no time zone or day count.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

public class QueryMonthPowerTask extends AbstractHttpTask {
	
	private String macAddress;
	private Handler handler;
	private SettingsStore settings;

	public QueryMonthPowerTask(Context context, String macAddress, Handler handler) {
		this.handler = handler;
		this.macAddress = macAddress;
		settings = new SettingsStore(context);
	}
	
	private void queryPower() {
		Builder builder = Uri.parse("https://api-test.example/api/pm/month").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", settings.getUsername());
		builder.appendQueryParameter("password", settings.getPassword());
		builder.appendQueryParameter("macAddress", macAddress);
		String url = builder.build().toString();
		String result = null;
		try {
			result = this.httpGetText(url);
		} catch(Exception e) {
			// Only this what 0 message is sent on failure, because result stays null. An empty
			// body sends no message.
			handler.sendEmptyMessage(0);
			Log.e("QueryMonthPowerTask", e.getMessage(), e);
		}
		if(!StringUtils.isEmpty(result)) {
			Message msg = handler.obtainMessage(4369, result);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void run() {
		queryPower();
	}
	
}
