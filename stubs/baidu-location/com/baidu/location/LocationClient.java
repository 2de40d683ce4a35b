/*
 * Stand-in for the Baidu location SDK, a location device that can't be had: only the members
 * that the app calls. After start the client hands its listener a network fix
 * built from the setting location.properties (address, latitude, longitude) once each scan span,
 * on the main thread, until stop.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private BDLocationListener listener;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (started) {
				listener.onReceiveLocation(readFix());
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/**
	 * Every fix is read from location.properties rather than from the device's network or GPS, as
	 * the SDK would do.
	 */
	private static BDLocation readFix() {
		Properties setting = new Properties();
		InputStream in = LocationClient.class.getResourceAsStream("/location.properties");
		try {
			setting.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new BDLocation(setting.getProperty("address"), Double.parseDouble(setting.getProperty("latitude")),
				Double.parseDouble(setting.getProperty("longitude")));
	}
}
