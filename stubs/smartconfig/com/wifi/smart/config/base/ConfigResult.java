/*
 * Stand-in for the Wi-Fi smart-config library, which can't be had: only the members that the app
 * calls. startConfig broadcasts "ssid\npassword" (UTF-8) on the Wi-Fi network to UDP port
 * CONFIG_PORT, where an unconfigured device listens, and reports the MAC that the device answers
 * with, or a time-out.
 */
package com.wifi.smart.config.base;

public class ConfigResult {

	/** 0 success, -1 time-out, 1 failure. */
	public int code;
	public String mac;

	ConfigResult(int code, String mac) {
		this.code = code;
		this.mac = mac;
	}
}
