/*
 * Stand-in for the Baidu location SDK, a location device that can't be had: only the members
 * that the app calls. After start the client hands its listener a network fix
 * built from the setting location.properties (address, latitude, longitude) once each scan span,
 * on the main thread, until stop.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
