package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;

class MainRefreshHandler extends Handler{
	
	final MainRefreshListener listener;
	
	MainRefreshHandler(MainRefreshListener listener){
		this.listener = listener;
	}
	
	@Override
    public void handleMessage(Message msg) {
		// Runs once, 2 s after a pull. Calls deviceListView.onRefreshComplete() before asking for fresh status.
		listener.activity.deviceListView.onRefreshComplete();
		listener.activity.requestStatusRefresh();
	}

}
