/*
 * Stand-in for the Baidu navigator: the engine starts at once, reporting start and success, or
 * failure when it is given no storage folder. Launching a navigation hands the route's two ends
 * to the listener in a Bundle (keys start_name, start_lat, start_lng, end_name, end_lat, end_lng).
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void initEngine(Activity activity, String sdcardDir,
			BNaviEngineManager.NaviEngineInitListener listener, LBSAuthManagerListener authListener) {
		if (authListener != null) {
			authListener.onAuthResult(0, "");
		}
		listener.engineInitStart();
		if (sdcardDir != null) {
			listener.engineInitSuccess();
		} else {
			listener.engineInitFail();
		}
	}

	/**
	 * Starts a navigation from (sLat, sLng) named sName to (eLat, eLng) named eName: the listener's
	 * onJumpToNavigator gets the two ends at once, on the caller's thread. The route-plan mode,
	 * GPS flag and route strategy are accepted and not used.
	 */
	public boolean launchNavigator(Activity activity, double sLat, double sLng, String sName,
			double eLat, double eLng, String eName, int routePlanMode, boolean gpsNavigation, int strategy,
			OnStartNavigationListener listener) {
		if (listener == null) {
			return false;
		}
		Bundle route = new Bundle();
		route.putString("start_name", sName);
		route.putDouble("start_lat", sLat);
		route.putDouble("start_lng", sLng);
		route.putString("end_name", eName);
		route.putDouble("end_lat", eLat);
		route.putDouble("end_lng", eLng);
		listener.onJumpToNavigator(route);
		return true;
	}
}
