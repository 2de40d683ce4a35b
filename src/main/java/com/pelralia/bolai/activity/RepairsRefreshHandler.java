/*
 * Finishes a pull-to-refresh on the repairs list once its delayed message arrives, then asks the
 * activity to load the repairs again.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;

class RepairsRefreshHandler extends Handler {
	
	final RepairsRefreshListener refreshListener;
	
	RepairsRefreshHandler(RepairsRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void handleMessage(Message msg) {
		// The pull indicator is closed before the reload starts, so it hides without waiting for
		// the new data.
		refreshListener.activity.repairsList.onRefreshComplete();
		refreshListener.activity.loadRepairs();
	}

}
