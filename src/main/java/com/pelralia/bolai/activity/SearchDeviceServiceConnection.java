/*
 * Stores a Messenger for the bound service on the search activity and registers its reply
 * Messenger with message 1, logging any failure instead of throwing. The activity's service field
 * is null whenever the binding is down.
 */
package com.pelralia.bolai.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

class SearchDeviceServiceConnection implements ServiceConnection {

	final SeachDeviceActivity activity;
	
	SearchDeviceServiceConnection(SeachDeviceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.service = new Messenger(service);
		try {
			Message msg = Message.obtain(null, 1);
			msg.replyTo = activity.replyMessenger;
			activity.service.send(msg);
		} catch (RemoteException e) {
			// A failed registration is only logged; the service field stays set.
			Log.e("SeachDeviceActivity", e.getMessage(), e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The log shows whether the field was already null before it is cleared here.
		Log.i("SeachDeviceActivity", "onServiceDisconnected mService is null" + (activity.service == null));
		activity.service = null;
	}

}
