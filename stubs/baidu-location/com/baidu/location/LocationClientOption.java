/*
 * Stand-in for the Baidu location SDK, a location device that can't be had: only the members
 * that the app calls. After start the client hands its listener a network fix
 * built from the setting location.properties (address, latitude, longitude) once each scan span,
 * on the main thread, until stop.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	/**
	 * Only the scan span is kept; the other setters here ignore their arguments, which the SDK
	 * applies to its requests.
	 */
	int scanSpan = 1000;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coordinateType) {
	}

	/** In milliseconds. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean gpsNotify) {
	}

	public void setIsNeedLocationDescribe(boolean needDescribe) {
	}

	public void setIsNeedLocationPoiList(boolean needPoiList) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}
}
