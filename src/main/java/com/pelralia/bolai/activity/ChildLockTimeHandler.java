/*
 * Handler for the child-lock screen whose switch has no cases, so every message it receives is
 * ignored.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;

class ChildLockTimeHandler extends Handler {
	
	final SetChildLockTime activity;
	
	ChildLockTimeHandler(SetChildLockTime activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// no message is handled here
		switch(msg.what){
		}
	}
	
}
