package com.pelralia.bolai;

import com.pelralia.droid.app.BaseApplication;

public class MyApplication extends BaseApplication {
	
	/**
	 * Set only in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MyApplication instance = null;
	
	public static MyApplication getInstance(){
		return instance;
	}

	/**
	 * In-memory flags; every process start begins from these defaults.
	 */
	private boolean debugMode = false;
	private boolean soundEnabled = true;
	private boolean vibrateEnabled = false;
	private boolean networkAvailable = false;

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}

	public boolean getSoundEnabled() {
		return soundEnabled;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean getVibrateEnabled() {
		return vibrateEnabled;
	}

	public void setNetworkAvailable(boolean networkAvailable) {
		this.networkAvailable = networkAvailable;
	}

	public boolean getDebugMode() {
		return debugMode;
	}

	public boolean getNetworkAvailable() {
		return networkAvailable;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned after super.onCreate() and before Setup.init, so anything run during init can
		// already reach getInstance.
		instance = this;
		//初始化
		lib.setup.core.Setup.init(this);
	}

}
