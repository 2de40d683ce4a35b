/*
 * Stand-in for the Baidu location SDK, a location device that can't be had: only the members
 * that the app calls, under its letters. After start the client hands its listener a network fix
 * built from the setting location.properties (address, latitude, longitude) once each scan span,
 * on the main thread, until stop.
 */
package com.baidu.location;

public class Poi {

	/** id */
	public String a() { return null; }
	/** rank */
	public double b() { return 0; }
	/** name */
	public String c() { return null; }
}
