package com.garlato.ercandroidportal;

/** The city list of yudingzuche2. */
public class citylist2 extends citylist {
	@Override
	protected void setCity(String city) {
		yudingzuche2.travalcity = city;
	}
}
