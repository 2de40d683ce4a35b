/*
 * Push-registration callback for the login screen. On success it takes the returned data as the
 * token, saves it and logs it. On failure it writes only a debug log.
 */
package com.pelralia.bolai.activity;

import android.util.Log;

import com.pelralia.bolai.storage.SettingsStore;
import com.tencent.android.tpush.XGIOperateCallback;

class TokenCallback implements XGIOperateCallback {

    final LoginActivity activity;
    private final SettingsStore tokenSaver;

    TokenCallback(LoginActivity activity, SettingsStore tokenSaver) {
        this.activity = activity;
        this.tokenSaver = tokenSaver;
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        Log.d("LoginActivity", "获取token：");

    }

    @Override
    public void onSuccess(Object data, int flag) {
        // data is cast to String, so the push service must deliver the token as a String, or this
        // cast throws.
        activity.pushToken = (String) data;
        // The token is kept both in pushToken and in SettingsStore.
        tokenSaver.setToken(activity.pushToken);
        Log.d("LoginActivity", "获取token：" + activity.pushToken);

    }

}
