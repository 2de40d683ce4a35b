/*
 * Dialog button handler that sets the login screen's result to OK and then finishes it, so the
 * starting activity receives RESULT_OK.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.DialogInterface;

class LoginDialogClickListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    LoginDialogClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
