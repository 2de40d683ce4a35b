/*
 * Stand-in for the Baidu location SDK, a location device that can't be had: only the members
 * that the app calls. After start the client hands its listener a network fix
 * built from the setting location.properties (address, latitude, longitude) once each scan span,
 * on the main thread, until stop.
 */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A network fix (type 161).
 */
public class BDLocation {

	private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	private final String address;
	private final double latitude;
	private final double longitude;

	BDLocation(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getTime() { return time; }
	public int getLocType() { return 161; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	/**
	 * Fixed at 0 here, whereas the SDK gives the radius of the fix's accuracy.
	 */
	public float getRadius() { return 0; }
	public float getSpeed() { return 0; }
	public int getSatelliteNumber() { return 0; }
	public double getAltitude() { return 0; }
	public float getDirection() { return 0; }
	public String getAddrStr() { return address; }
	public int getOperators() { return 0; }
	public String getLocationDescribe() { return address; }
	/** Nearby points of interest: none. */
	public List<Poi> getPoiList() { return null; }
}
