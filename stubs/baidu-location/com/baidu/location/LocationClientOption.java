/*
 * Stand-in for the Baidu location SDK, a location device that can't be had: only the members
 * that the app calls, under its letters. After start the client hands its listener a network fix
 * built from the setting location.properties (address, latitude, longitude) once each scan span,
 * on the main thread, until stop.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan = 1000;

	/** setLocationMode */
	public void a(LocationMode mode) {
	}

	/** setCoorType */
	public void a(String coordinateType) {
	}

	/** setScanSpan, in milliseconds */
	public void a(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** setIsNeedAddress */
	public void a(boolean needAddress) {
	}

	public void b(boolean openGps) {
	}

	public void c(boolean gpsNotify) {
	}

	public void d(boolean needDescribe) {
	}

	public void e(boolean needPoiList) {
	}

	public void f(boolean value) {
	}

	public void g(boolean value) {
	}

	public void h(boolean value) {
	}
}
