/*
 * Handler for the login flow's numbered status messages. Failure codes 1, 3, 4 and 5 hide the
 * progress indicator and show a long toast with the matching string resource. Code 2, a successful
 * login, starts data sync. Code 6, a successful sync, hides progress, registers push and enters
 * the main screen. Code 7 starts third-party login.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;

class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String text;
        switch (msg.what) {
            case 1: //联网失败
                activity.dismissLoginProgress();
                text = activity.getResources().getString(R.string.tip_connect_server_fail);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                break;

            case 2: //登录成功
                // Progress stays visible here; it is dismissed later, either by code 6 or by one
                // of the failure codes.
                activity.startSyncTask();
                // isOther is cleared before startProfileBind, so a later success message does not
                // start the profile binding a second time.
                if (activity.isOther) {
                    activity.isOther = false;
                    activity.startProfileBind();
                }
                break;

            case 3: //登录失败
                activity.dismissLoginProgress();
                text = activity.getResources().getString(R.string.tip_login_fail);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                break;

            case 4: //用户名错误
                activity.dismissLoginProgress();
                text = activity.getResources().getString(R.string.username_not_error_show);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                break;

            case 5: //密码错误
                activity.dismissLoginProgress();
                text = activity.getResources().getString(R.string.password_input_error_show);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                break;

            case 6: //同步数据成功
                activity.dismissLoginProgress();
                activity.registerPush();
                activity.enterMain();
                break;

            case 7:
                activity.startThirdPartyLogin();
                break;
        }

    }

}
