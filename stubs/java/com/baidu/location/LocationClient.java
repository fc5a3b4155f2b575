/*
 * Stand-in for the Baidu location SDK (a location device that can't be had here). The device's
 * position is a setting: the system properties location.lat, location.lng, location.city and
 * location.address, reported to the listeners on start() and on each requestLocation().
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	/** 0 when a fix is reported, 1 when the client is not started (as the SDK answers). */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("location.lat", "26.0745")),
				Double.parseDouble(System.getProperty("location.lng", "119.2965")),
				System.getProperty("location.city", "福州市"),
				System.getProperty("location.address", "福建省福州市鼓楼区五一北路"));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
