/*
 * Share callback that does nothing on cancel or error and on success posts message 6 to the
 * statistics activity's handler, which shows the toast.
 */
package com.pelralia.bolai.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareResultListener implements PlatformActionListener {
	
	final StatisticsActivity activity;
	
	ShareResultListener(StatisticsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap res) {
		// Going through the handler means the toast is shown on that handler's thread, not the
		// callback's.
		activity.handler.sendEmptyMessage(6);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
	}

}
