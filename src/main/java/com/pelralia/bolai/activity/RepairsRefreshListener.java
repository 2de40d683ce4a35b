/*
 * Answers a pull on the repairs list by scheduling RepairsRefreshHandler to close the refresh and
 * reload after two seconds.
 */
package com.pelralia.bolai.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class RepairsRefreshListener implements OnRefreshListener {

	final RepairsListActivity activity;
	
	RepairsRefreshListener(RepairsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A new handler is made per pull, so two quick pulls queue two delayed reloads.
		RepairsRefreshHandler handler = new RepairsRefreshHandler(this);
		handler.sendEmptyMessageDelayed(0, 2000);
	}

}
