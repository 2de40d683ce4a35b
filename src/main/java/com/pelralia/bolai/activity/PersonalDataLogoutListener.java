/*
 * Logs the user out when the dialog button is pressed. It marks a connect as pending, clears the
 * logged-in flag and the stored username and password, then opens login with "isLoginOut" set.
 * Result code 4369 is set before login starts and the screen finishes, so the calling activity
 * receives 4369.
 */
package com.pelralia.bolai.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.storage.SettingsStore;

class PersonalDataLogoutListener implements DialogInterface.OnClickListener{
    
    final PersonalDataActivity activity;
    
    PersonalDataLogoutListener(PersonalDataActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.getInstance().setConnectPending(true);
        MyApplication.getInstance().setLoggedIn(false);
        SettingsStore store = new SettingsStore(activity);
        store.setUsername(null);
        store.setPassword(null);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isLoginOut", true);
        activity.setResult(4369);
        activity.startActivity(intent);
        activity.finish();
    }

}
