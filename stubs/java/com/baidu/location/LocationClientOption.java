/* Stand-in for the Baidu location SDK: the options of a location client. */
package com.baidu.location;

public class LocationClientOption {
	private int scanSpan;
	private boolean needAddress;

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}
}
