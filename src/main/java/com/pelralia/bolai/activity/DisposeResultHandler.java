/*
 * Reacts to server results on the fault-handling result screen. Codes 3 and 7 close the screen, 4
 * and 8 show the confirm-failed toast, 5 shows the connection-failure toast, and any other code
 * does nothing.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;

class DisposeResultHandler extends Handler {
	
	final FaultDisposeResultActivity activity;
	
	DisposeResultHandler(FaultDisposeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
            activity.finish();
            break;
        case 4:
            // Toasts use the activity's stored context and resources fields rather than the
            // activity object itself.
            Toast.makeText(activity.context, activity.resources.getString(R.string.affirm_fail), Toast.LENGTH_SHORT).show();
            break;
        case 5:
            Toast.makeText(activity.context, activity.resources.getString(R.string.tip_connect_server_fail), Toast.LENGTH_SHORT).show();
            break;
        case 7:
            activity.finish();
            break;
        case 8:
            Toast.makeText(activity.context, activity.resources.getString(R.string.affirm_fail), Toast.LENGTH_SHORT).show();
            break;
		default:
			break;
		}
	}
	
}
