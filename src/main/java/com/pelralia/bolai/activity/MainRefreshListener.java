/*
 * On each pull-to-refresh, schedules a message to a new MainRefreshHandler 2000 ms later; that
 * handler ends the pull and asks for fresh status.
 */
package com.pelralia.bolai.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class MainRefreshListener implements OnRefreshListener {
	
	final MainActivity activity;
	
	MainRefreshListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		new MainRefreshHandler(this).sendEmptyMessageDelayed(0, 2000);
	}

}
