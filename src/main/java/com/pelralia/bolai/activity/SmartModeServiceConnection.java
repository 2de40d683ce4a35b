/*
 * Binds the smart-mode screen to the service: it stores the service Messenger, registers the reply
 * Messenger, and then either schedules a timer-state query or consumes the activity's initialized
 * flag. The service field is null while no binding is live.
 */
package com.pelralia.bolai.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class SmartModeServiceConnection implements ServiceConnection {
	
	final SmartModeActivity activity;
	
	SmartModeServiceConnection(SmartModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.service = new Messenger(service);
		try {
			//把接收回复的Messenger发送给服务
			Message msg = Message.obtain(null, 1);
			msg.replyTo = activity.replyMessenger;
			activity.service.send(msg);
		} catch (RemoteException e) {
		}
		// When initialized is true it is only cleared, so that connection queries nothing; each
		// later connection schedules the query.
		if(activity.initialized) {
			activity.initialized = false;
		} else {
			// This runs even if the registration send failed, because it sits outside the try
			// block.
			activity.replyHandler.sendEmptyMessageDelayed(1, 1500);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}
	
}
