/*
 * Routes messages to its fragment. Code 4369 passes the string in obj to renderData, and code 0
 * dismisses the progress dialog and shows a connection-failure toast. Any other code is ignored.
 */
package com.pelralia.bolai.statistics;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;

class YearFragmentHandler extends Handler {

    final EnergyYearFragment fragment;

    YearFragmentHandler(EnergyYearFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;

            case 0:
                fragment.dismissProgress();
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.tip_connect_server_fail), Toast.LENGTH_LONG).show();
                return;

            case 4369:
                fragment.renderData((String) message.obj);
                break;
        }
    }
}
