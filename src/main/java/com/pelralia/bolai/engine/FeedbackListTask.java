/*
 * Fetches the feedback list with its results for the stored account and forwards the raw text to a
 * Handler. run sends message 1 on a request exception and 4 with the body string when it is
 * non-empty. It sends 5 whenever the body is null or empty.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

/**
 * 
 * 反馈列表，此接口会获取服务器的意见反馈列表和反馈结果
 *
 */
public class FeedbackListTask extends AbstractHttpTask {
	
	private Handler handler;
	
	private SettingsStore userInfo;
	
	public FeedbackListTask(Context context, Handler handler){
		this.handler = handler;
		userInfo = new SettingsStore(context);
	}

	@Override
	public void run() {
		Uri.Builder builder = Uri.parse("https://test-server.example/api/feedback/list").buildUpon();
		builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
		builder.appendQueryParameter("username", userInfo.getUsername());
		builder.appendQueryParameter("password", userInfo.getPassword());
		
		String url = builder.build().toString();
		String result = null;
		
		try{
			result = httpGetText(url);
		}catch(Exception e){
			handler.sendEmptyMessage(1);
		}
		
		if(!StringUtils.isEmpty(result)){
			//成功
			Message m = handler.obtainMessage(4, result);
			handler.sendMessage(m);
		}else{
			//失败
			Message m = handler.obtainMessage(5);
			handler.sendMessage(m);
		}
		
	}
	
}
