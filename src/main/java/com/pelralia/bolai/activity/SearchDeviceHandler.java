/*
 * Steers the device search screen through msg.what: 4369 starts a connection, 8738 stops it, 12297
 * reports success and schedules 13107, which closes the screen.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SearchDeviceHandler extends Handler {
	
	final SeachDeviceActivity activity;
	
	SearchDeviceHandler(SeachDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
			case 4369: {
				activity.startConnect();
				break;
			}
			case 8738: {
				activity.stopConnect();
				break;
			}
			case 12297: {
				Toast.makeText(activity, "搜索成功", Toast.LENGTH_LONG).show();
				// After the success toast, the screen closes 1500 ms later through message 13107
				// on activity.handler.
				activity.handler.sendEmptyMessageDelayed(13107, 1500);
				break;
			}
			case 13107: {
				activity.finish();
				break;
			}
		}
	}

}
