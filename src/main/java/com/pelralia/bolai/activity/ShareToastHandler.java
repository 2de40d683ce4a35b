/*
 * Shows the share-success toast when message 6 arrives; every other code is ignored.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShareToastHandler extends Handler{
	
	final StatisticsActivity activity;
	
	ShareToastHandler(StatisticsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 6:{
				Toast.makeText(activity.context, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

}
