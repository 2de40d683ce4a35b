package com.pelralia.bolai.activity;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Shows a success toast directly on completion; cancel and error are ignored.
 */
class ShareToastListener implements PlatformActionListener{
	
	final StatisticsActivity activity;
	
	ShareToastListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap arg2) {
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
	
}
