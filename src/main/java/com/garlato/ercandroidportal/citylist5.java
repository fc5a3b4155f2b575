package com.garlato.ercandroidportal;

import com.altaro.longrent.LongRentActivity;

/**
 * The city list of the travel booking and of the long rent, which both open it without saying
 * which of them did: the city goes to both.
 */
public class citylist5 extends citylist {
	@Override
	protected void setCity(String city) {
		yudingzuche5.travalcity = city;
		LongRentActivity.travalcity = city;
	}
}
