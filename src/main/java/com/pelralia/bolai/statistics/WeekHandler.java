/*
 * Dispatches replies for the week chart on this handler's looper. Code 4369 casts msg.obj to
 * String and passes it to showStatistics. Code 0 closes any showing progress dialog and shows a
 * long connection-failure toast. Any other code is ignored.
 */
package com.pelralia.bolai.statistics;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;

class WeekHandler extends Handler {
	
	final StatisticsPmWeekFragment fragment;
	
	WeekHandler(StatisticsPmWeekFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
			case 4369: {
				fragment.showStatistics((String) msg.obj);
				break;
			}
			case 0: {
				fragment.dismissProgress();
				Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.tip_connect_server_fail), Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
}
