/*
 * Stand-in for the Baidu navigator: the engine starts at once, reporting start and success, or
 * failure when it is given no storage folder.
 */
package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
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
}
