/*
 * Fetches thirty days of daily PM2.5 statistics for one device on a worker and hands the raw
 * response to the caller's Handler. queryDayStatistics builds a GMT label from the current local
 * offset. It sends that label, the stored credentials and the MAC address as query parameters. It
 * then posts message 0 on a request exception, or 4369 with the body string.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

/**
 * 
 * 查询最近30天的PM2.5统计
 *
 */
public class DayStatisticsTask extends AbstractHttpTask {
	
	private Handler handler;
	private String macAddress;
	private SettingsStore userInfo;
	
	public DayStatisticsTask(Context context, String macAddress, Handler handler){
		this.handler = handler;
		this.macAddress = macAddress;
		userInfo = new SettingsStore(context);
	}
	
	private void queryDayStatistics(){
		Calendar cal = Calendar.getInstance();
	    TimeZone zone = cal.getTimeZone();
	    //计算时区偏差
	    int offset = zone.getOffset(new Date().getTime());
	    // The offset is in milliseconds and includes any daylight saving now in force. Minutes
	    // come from its absolute value so the sign appears only once: -12600000 ms is -210
	    // minutes, remainder 30.
	    int minutes = Math.abs(offset/(60*1000)) % 60;
	    // Division truncates toward zero, so that offset becomes -3 hours and the label
	    // "GMT-3:30"; 28800000 ms gives "GMT+8" with no minute part.
	    offset = offset/(60*60*1000);
	    //生成时区的字符串
	    String timeZone = "GMT" + (offset>=0 ? "+"+offset : offset) + (minutes != 0 ? ":"+minutes : "");
		
		Uri.Builder builder = Uri.parse("https://test-server.example/api/pm/day").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", userInfo.getUsername());
		builder.appendQueryParameter("password", userInfo.getPassword());
		builder.appendQueryParameter("macAddress", macAddress);
		builder.appendQueryParameter("timeZone", timeZone);
		builder.appendQueryParameter("days", "30");
		
		String url = builder.build().toString();
		String result = null;
		
		try{
			//创建httpGET
			result = httpGetText(url);
		}catch(Exception e){
			handler.sendEmptyMessage(0);
			Log.e("DayStatisticsTask", e.getMessage(), e);
		}
		
		if(!StringUtils.isEmpty(result)){
			handler.sendMessage(handler.obtainMessage(4369, result)); 
		}
	}

	@Override
	public void run() {
		queryDayStatistics();
	}

}
