package com.util;

import android.content.Context;

import com.garlato.ercandroidportal.myapplication;

/**
 * The city of the device's current position, in the form SYAreaInfo.AreaName holds it (no
 * trailing 市, e.g. "福州").
 */
public class GetCurrentCity {
	/** Set by getCNBylocation; keeps its last value while no position is known. */
	public static String cityName;

	/**
	 * Takes the city the location client last reported (PostionUtil.city), asking the client for
	 * a fix first when none has come yet.
	 */
	public static void getCNBylocation(Context context) {
		String city = PostionUtil.city;
		if (city == null && myapplication.mLocationClient != null) {
			myapplication.mLocationClient.requestLocation();
			city = PostionUtil.city;
		}
		if (city == null) {
			return;
		}
		city = city.trim();
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		cityName = city;
	}
}
