/*
 * Turns personal-data save results into toasts on the UI thread. Code 1 shows success and closes
 * the screen, code 2 shows a save failure, code 3 shows a server connection failure, and any other
 * code does nothing.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;

class PersonalDataHandler extends Handler{
    
    final PersonalDataActivity activity;
    
    PersonalDataHandler(PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            Toast.makeText(activity.context, activity.resources.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            // Only success finishes the activity; after a failure the user stays on the screen and
            // can try again.
            activity.finish();
            break;
        case 2:
            Toast.makeText(activity.context, activity.resources.getString(R.string.save_failure), Toast.LENGTH_SHORT).show();
            break;
        case 3:
            Toast.makeText(activity.context, activity.resources.getString(R.string.tip_connect_server_fail), Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

}
