/*
 * On message 1, finishes the evaluation screen with result code 6 for the caller; every other code
 * is ignored.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;

class EvaluateHandler extends Handler {
	
	final EvaluateActivity activity;
	
	EvaluateHandler(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			activity.setResult(6);
			activity.finish();
			break;
		default:
			break;
		}
	}
	
}
