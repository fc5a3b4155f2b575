/*
 * Part of the stand-in for the Baidu map SDK: the map widget is a plain light-coloured frame that
 * owns one BaiduMap (markers and map status are kept there; nothing is drawn).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private static final int MAP_BACKGROUND = 0xFFEDEAE2;

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
		setBackgroundColor(MAP_BACKGROUND);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(MAP_BACKGROUND);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
