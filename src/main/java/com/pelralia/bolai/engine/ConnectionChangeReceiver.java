/*
 * Handles connectivity broadcasts by comparing the live Wi-Fi or mobile connection with NetUtil's
 * status map. Only when they differ does it refresh that status and call
 * MainActivity.sendChangeNetwork.
 */
package com.pelralia.bolai.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelralia.bolai.activity.MainActivity;
import com.pelralia.bolai.util.NetUtil;

import java.util.Map;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final Map<Integer, String> current = NetUtil.getNetworkStatus();
		// Wi-Fi takes precedence over mobile. A Wi-Fi change counts only if entry 0 is not "WIFI"
		// or entry 1 differs from the current SSID. The context must be a MainActivity, because it
		// is cast to one.
		if (wifiInfo != null && wifiInfo.isConnected()) {
			if ("WIFI".equals(current.get(0))) {
				String ssid = NetUtil.getWifiSsid(context);
				if (ssid.equals(current.get(1))) {
					return;
				}
			}
			NetUtil.updateNetworkStatus(context);
			((MainActivity) context).sendChangeNetwork();
		} else if (mobileInfo != null && mobileInfo.isConnected()) {
			if (!"MOBILE".equals(current.get(0))) {
				NetUtil.updateNetworkStatus(context);
				((MainActivity) context).sendChangeNetwork();
			}
		} else {
			// When neither network is connected, both entries of the returned map are blanked and
			// the activity is not notified.
			current.put(0, "");
			current.put(1, "");
		}
	}
}
