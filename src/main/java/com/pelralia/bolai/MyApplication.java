/*
 * Application subclass that publishes itself through a static instance and keeps four app-wide
 * boolean flags: logged in, connect pending, device sync running and image sync running.
 * getInstance() gives null until onCreate has run.
 */
package com.pelralia.bolai;

import com.pelralia.droid.app.BaseApplication;

public class MyApplication extends BaseApplication {
	
	private static MyApplication instance = null;
	
	public static MyApplication getInstance(){
		return instance;
	}

	private boolean loggedIn = false;
	/**
	 * Starts true, while the other three flags start false.
	 */
	private boolean connectPending = true;
	private boolean deviceSyncRunning = false;
	private boolean imageSyncRunning = false;

	public void setConnectPending(boolean connectPending) {
		this.connectPending = connectPending;
	}

	public void setDeviceSyncRunning(boolean deviceSyncRunning) {
		this.deviceSyncRunning = deviceSyncRunning;
	}

	public boolean isConnectPending() {
		return connectPending;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isDeviceSyncRunning() {
		return deviceSyncRunning;
	}

	public void setImageSyncRunning(boolean imageSyncRunning) {
		this.imageSyncRunning = imageSyncRunning;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isImageSyncRunning() {
		return imageSyncRunning;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before Setup.init so code reached from that call can already get this object from
		// getInstance().
		instance = this;
		//初始化
		lib.setup.core.Setup.init(this);
	}

}
