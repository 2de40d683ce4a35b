/*
 * Fetches the last seven days of power data for one device over HTTP and passes the response text
 * to a caller's Handler. run calls queryPower, which builds the request from the stored username
 * and password, the device MAC and the phone's current GMT offset. It then posts either what 4369
 * carrying the body or an empty what 0 when the request throws.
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

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class QueryDayPowerTask extends AbstractHttpTask {
	
	private String macAddress;
	private Handler handler;
	private SettingsStore settings;

	public QueryDayPowerTask(Context context, String macAddress, Handler handler) {
		this.handler = handler;
		this.macAddress = macAddress;
		settings = new SettingsStore(context);
	}
	
	private void queryPower() {
		Calendar calendar = Calendar.getInstance();
		TimeZone zone = calendar.getTimeZone();
		long now = new Date().getTime(); 
		// getOffset at the current instant includes any daylight saving shift, so the label
		// follows the clock the user sees now.
		int offset = zone.getOffset(now);
		// The absolute value keeps the remainder positive for zones west of GMT: -12600000 ms
		// gives 210 minutes, remainder 30, and hours -3, so GMT-3:30.
		int minutes = Math.abs(offset / 60000) % 60;
		offset = offset / 3600000;
		// non-negative offsets carry an explicit "+" sign, e.g. GMT+8; a zone's minutes follow, e.g. GMT+5:30
		String timeZone = "GMT" + (offset >= 0 ? "+" + offset : String.valueOf(offset)) + (minutes != 0 ? ":" + minutes : "");
		Builder builder = Uri.parse("https://api-test.example/api/pm/day").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", settings.getUsername());
		builder.appendQueryParameter("password", settings.getPassword());
		builder.appendQueryParameter("macAddress", macAddress);
		builder.appendQueryParameter("timeZone", timeZone);
		builder.appendQueryParameter("days", "7");
		String url = builder.build().toString();
		String result = null;
		try {
			result = this.httpGetText(url);
		} catch(Exception e) {
			// After a failure result stays null, so only the what 0 message reaches the handler.
			// An empty body with no exception sends nothing at all.
			handler.sendEmptyMessage(0);
			Log.e("QueryDayPowerTask", e.getMessage(), e);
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
