/*
 * Holds one lazily created Wi-Fi multicast lock for the whole app, which lets multicast and
 * broadcast UDP traffic be received while it is held. The singleton takes WifiManager from the
 * application instance. The lock is created on the first acquire and reused after that.
 */
package com.pelralia.bolai.engine;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.pelralia.bolai.MyApplication;

/**
 * 
 * wifi组播锁的管理类
 *
 */
public class MulticastLockManager {
	
	//组播锁
	private WifiManager.MulticastLock multicastLock;
	//wifi管理器
	private WifiManager wifiManager;
	
	private static MulticastLockManager instance;
	
	private MulticastLockManager() {
		wifiManager = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
	}
	
	public static MulticastLockManager getInstance() {
		if (instance == null) {
			instance = new MulticastLockManager();
		}
		return instance;
	}
	
	/**
	 * wifi多播锁
	 */
	public void acquireMulticastLock() {
		if(multicastLock == null) {
			multicastLock = wifiManager.createMulticastLock("wifi multicast");
		}
		// The isHeld check keeps at most one acquire outstanding, so a single release frees the
		// reference-counted lock.
		if(multicastLock != null && !multicastLock.isHeld()) {
			multicastLock.acquire();
			Log.d("MulticastLockManager", "acquire wifi multicast lock.");
		}
	}
	
	/**
	 * wifi多播锁
	 */
	public void releaseMulticastLock() {
		if(multicastLock != null && multicastLock.isHeld()) {
			multicastLock.release();
			Log.d("MulticastLockManager", "release wifi multicast lock.");
		}
	}

}
