/*
 * Stand-in for the Baidu map SDK (a native renderer that can't be had here): only the members the
 * app calls. See the README's list of stand-ins.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context appContext) {
	}
}
