package com.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

/** Keeps every position the location client reports in PostionUtil. */
public class MyBDLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		PostionUtil.lat = location.getLatitude();
		PostionUtil.lng = location.getLongitude();
		PostionUtil.city = location.getCity();
		PostionUtil.address = location.getAddrStr();
	}

	/** Options for a fix every given number of minutes, with the address of the position. */
	public static LocationClientOption getOnceNminLocOption(int minutes) {
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(minutes * 60 * 1000);
		option.setIsNeedAddress(true);
		return option;
	}
}
