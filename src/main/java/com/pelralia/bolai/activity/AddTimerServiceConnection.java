/*
 * Hands the activity a Messenger for the bound service and registers the activity's reply
 * Messenger with it as soon as the binding completes. The activity's serviceMessenger field is
 * shared state: set here on connect, cleared on disconnect, so it is null whenever no binding is
 * live.
 */
package com.pelralia.bolai.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class AddTimerServiceConnection implements ServiceConnection {
	
	final AddTimerActivity activity;
	
	AddTimerServiceConnection(AddTimerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Stored before sending so the activity can use it even if the registration send below
		// fails.
		activity.serviceMessenger = new Messenger(service);
		try {
			// Message 1 carries only replyTo, which gives the service a channel back to this
			// activity; a RemoteException is swallowed, leaving serviceMessenger set but the reply
			// channel unregistered.
			Message msg = Message.obtain(null, 1);
			msg.replyTo = activity.replyMessenger;
			activity.serviceMessenger.send(msg);
		} catch (RemoteException e) {
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Nulling the field is how other code can tell the service is gone; sending through it
		// after this would throw a NullPointerException.
		activity.serviceMessenger = null;
	}
	
}
