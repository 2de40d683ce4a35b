package com.pelralia.bolai.activity;

import com.handmark.pulltorefresh.library.e;
import com.handmark.pulltorefresh.library.l;

class MainRefreshListener implements l {
	
	final MainActivity activity;
	
	MainRefreshListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void a(e refreshView) {
		// A new handler is created per pull, and the refresh finishes 2000 ms later.
		new MainRefreshHandler(this).sendEmptyMessageDelayed(0, 2000);
	}

}
