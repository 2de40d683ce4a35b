/*
 * Stand-in for the Wi-Fi smart-config library, which can't be had: only the members that the app
 * calls. startConfig broadcasts "ssid\npassword" (UTF-8) on the Wi-Fi network to UDP port
 * CONFIG_PORT, where an unconfigured device listens, and reports the MAC that the device answers
 * with, or a time-out.
 */
package com.wifi.smart.config.base;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {

	private final WifiManager wifiManager;

	public WifiHelper(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiInfo getConnectionInfo() {
		return wifiManager.getConnectionInfo();
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}
}
