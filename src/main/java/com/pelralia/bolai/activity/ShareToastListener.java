/*
 * Share callback that shows the success toast directly from onComplete and ignores cancel and
 * error.
 */
package com.pelralia.bolai.activity;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareToastListener implements PlatformActionListener{
	
	final StatisticsActivity activity;
	
	ShareToastListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap res) {
		// Unlike ShareResultListener, the toast is shown on whatever thread delivers this
		// callback.
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
	}
	
}
