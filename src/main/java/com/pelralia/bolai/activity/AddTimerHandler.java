/*
 * Routes messages for the timer screen to AddTimerActivity on the handler's thread: what 1 saves
 * the off timer, and every other code is ignored.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;

class AddTimerHandler extends Handler {

	final AddTimerActivity activity;
	
	AddTimerHandler(AddTimerActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 1:
    		activity.saveOffTimer();
    		break;
    	default:
    		break;
    	}
    }
	
}
