/*
 * Stand-in for the Baidu location SDK, a location device that can't be had: only the members
 * that the app calls, under its letters. After start the client hands its listener a network fix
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

	/** time */
	public String b() { return time; }
	/** locType */
	public int i() { return 161; }
	/** latitude */
	public double c() { return latitude; }
	/** longitude */
	public double d() { return longitude; }
	/** radius */
	public float g() { return 0; }
	/** speed */
	public float f() { return 0; }
	/** satellites */
	public int j() { return 0; }
	/** altitude */
	public double e() { return 0; }
	/** direction */
	public float k() { return 0; }
	/** address */
	public String n() { return address; }
	/** operators */
	public int r() { return 0; }
	/** location description */
	public String o() { return address; }
	/** nearby points of interest: none */
	public List<Poi> a() { return null; }
}
