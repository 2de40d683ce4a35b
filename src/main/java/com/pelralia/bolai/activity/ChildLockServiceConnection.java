/*
 * On each bind, gives the child-lock activity a Messenger for the service, registers its reply
 * Messenger, and then consumes the application-wide connect-pending flag by sending message 8193
 * once. SetNewPasswordDialogListener sets that same flag to true, so the next bind through this
 * connection after a password change sends 8193 again.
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
 * Registers for replies, then starts the service's connections if they are still pending.
 */
class ChildLockServiceConnection implements ServiceConnection {
	
	final SetChildLockTime activity;
	
	ChildLockServiceConnection(SetChildLockTime activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Kept on the activity and nulled in onServiceDisconnected, so a null field means no live
		// binding.
		activity.service = new Messenger(service);
		try {
			//把接收回复的Messenger发送给服务
			Message msg = Message.obtain(null, 1);
			msg.replyTo = activity.replyMessenger;
			activity.service.send(msg);
			if(MyApplication.getInstance().isConnectPending()){    //连接尚未启动时，先启动
				// The flag is cleared before 8193 is sent, so a later rebind skips this block; if
				// the send at the registration step throws, the block is not reached and the flag
				// stays true for the next bind.
				MyApplication.getInstance().setConnectPending(false);
				// If this send throws, the flag has already been cleared and 8193 is not retried
				// on a later bind.
				Message msg2 = Message.obtain(null, 8193);
				activity.service.send(msg2);
			}
		} catch (RemoteException e) {
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}
	
}
