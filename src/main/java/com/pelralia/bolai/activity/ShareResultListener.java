package com.pelralia.bolai.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Reports a finished share to activity.handler as message 6; cancel and error are ignored.
 */
class ShareResultListener implements PlatformActionListener {
	
	final StatisticsActivity activity;
	
	ShareResultListener(StatisticsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap arg2) {
		// Posting through the handler lets the toast be shown on that handler's thread.
		activity.handler.sendEmptyMessage(6);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}

}
