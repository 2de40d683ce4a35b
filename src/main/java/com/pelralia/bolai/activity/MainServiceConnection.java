/*
 * Connects the main activity to its background service through a Messenger. On connect it stores
 * the service messenger and registers the activity's reply messenger with message 1. It then sends
 * 8193 if a connect is pending and 8195 with false if loadingFlag is set. On disconnect it clears
 * serviceMessenger.
 */
package com.pelralia.bolai.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelralia.bolai.MyApplication;

class MainServiceConnection implements ServiceConnection {

	final MainActivity activity;

	MainServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {

		activity.serviceMessenger = new Messenger(binder);
		try {

			// register the reply messenger with the service
			Message registerMsg = Message.obtain(null, 1);
			registerMsg.replyTo = activity.replyMessenger;
			activity.serviceMessenger.send(registerMsg);
			if (MyApplication.getInstance().isConnectPending()) {
				// The flag is cleared before sending, so a later rebind does not repeat 8193.
				MyApplication.getInstance().setConnectPending(false);
				Message msg = Message.obtain(null, 8193);
				activity.serviceMessenger.send(msg);
			}
			if (activity.loadingFlag) {
				Message msg = Message.obtain(null,
						8195, false);
				activity.serviceMessenger.send(msg);
			}
		} catch (RemoteException e) {

		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceMessenger = null;
	}

}
