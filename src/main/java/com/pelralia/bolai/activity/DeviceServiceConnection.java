/*
 * Connects DeviceControlActivity to the device service through Messengers. On connect it wraps the
 * binder and sends message 1 to register the activity's reply messenger. When a connect is
 * pending, it also sends 8193 and requests status and filter life.
 */
package com.pelralia.bolai.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelralia.bolai.MyApplication;

/**
 * DeviceService连接
 */
class DeviceServiceConnection implements ServiceConnection {
	
	final DeviceControlActivity activity;
	
	DeviceServiceConnection(DeviceControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceMessenger = new Messenger(service);
		
		// Message 1 carries replyTo, which gives the service a channel back to the activity.
		Message replyMsg = Message.obtain(null, 1);
		replyMsg.replyTo = activity.replyMessenger;
		// A RemoteException from any send ends the method quietly, and the sends and requests
		// after it are skipped.
		try {
			activity.serviceMessenger.send(replyMsg);
			// The connect flag is one-shot: it is cleared before sending 8193 and requesting status
			// and filter life, so a later reconnect skips this.
			if (MyApplication.getInstance().isConnectPending()) {
				MyApplication.getInstance().setConnectPending(false);
				Message msg = Message.obtain(null, 8193);
				activity.serviceMessenger.send(msg);
				activity.requestStatus();
				activity.requestFilterLife();
			}
		} catch (RemoteException e) {}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Dropping the reference when the connection is lost means the dead binder is no longer
		// held.
		activity.serviceMessenger = null;
	}
	
}
