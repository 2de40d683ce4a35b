/*
 * Static helpers that query Android's Wi-Fi and connectivity services for the phone's IP, SSID,
 * subnet broadcast address and connection type. updateNetworkStatus records the current connection
 * in the shared networkStatus map, which getNetworkStatus hands out directly. The map stays empty
 * until the first update. Methods without a Context argument obtain one from
 * MyApplication.getInstance.
 */
package com.pelralia.bolai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.pelralia.bolai.MyApplication;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public final class NetUtil {
	
	/**
	 * Key 0 holds the connection type ("WIFI", "MOBILE" or empty) and key 1 holds the Wi-Fi SSID
	 * or empty.
	 */
	public static Map networkStatus = new HashMap();
	
	public static String getLocalIpAddress() {
		Context context = MyApplication.getInstance();
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		// WifiInfo stores the first octet in the lowest byte, so the bytes are read low to high:
		// 0x0101A8C0 prints as 192.168.1.1.
		return String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null) {
        	return info.isAvailable();
        }
        else {
        	return false;
        }
    }
	
	public static String getWifiSsid(Context context) {
		String ssid = "";
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		if(info != null) {
		  ssid = info.getSSID();
		  // getSSID may wrap the name in double quotes; they are stripped so callers get the bare
		  // name.
		  if(ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length()-1);
		  }
		}
		return ssid;
	}
	
	/**
	 * 获取Wifi广播地址
	 * @return 广播地址
	 */
	public static InetAddress getBroadcastAddress() throws UnknownHostException {
	    Context context = MyApplication.getInstance();
	    WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	    DhcpInfo dhcp = wifi.getDhcpInfo();
	    if(dhcp == null) {
	        Log.d(NetUtil.class.getSimpleName(), "Could not get dhcp info");
	        return null;
	    }
	    int broadcast = (dhcp.ipAddress & dhcp.netmask)|~dhcp.netmask;   //WiFi网络的广播地址
	    byte[] quads = new byte[4];
	    for(int i=0; i<4; i++) {
	        quads[i] = (byte)((broadcast >> i*8) & 0xFF);
	    }
		return InetAddress.getByAddress(quads);
	}
	
	public static Map getNetworkStatus() {
		return networkStatus;
	}
	
	public synchronized static void updateNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo2G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo networkInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so when both are connected the type is recorded as WIFI.
        if (networkInfoWifi != null && networkInfoWifi.isConnected()) {
        	networkStatus.put(0, "WIFI");   //type
        	networkStatus.put(1, getWifiSsid(context));   //name
        }
        else if (networkInfo2G != null && networkInfo2G.isConnected()) {
        	networkStatus.put(0, "MOBILE");
        	networkStatus.put(1, ("")); 
        }
        else {
        	networkStatus.put(0, "");
        	networkStatus.put(1, "");
        }
	}

}
