/*
 * Reacts to the fault-report request on the troubleshooting screen: code 3 closes the screen, 4
 * shows an add-fault failure toast and 5 a server-connection failure toast; other codes are
 * ignored.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;

class TroubleshootingHandler extends Handler {
	
	final TroublshootingActivity activity;
	
	TroubleshootingHandler(TroublshootingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String failureTip = "";
		switch (msg.what) {
			case 3: {
				activity.finish();
				break;
			}
			case 4: {
				failureTip = activity.resources.getString(R.string.add_fault_failure);
				Toast.makeText(activity.context, failureTip, Toast.LENGTH_SHORT).show();
				break;
			}
			case 5: {
				failureTip = activity.resources.getString(R.string.tip_connect_server_fail);
				Toast.makeText(activity.context, failureTip, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
}
