package com.garlato.ercandroidportal;

/** The city list of yudingzuche3. */
public class citylist3 extends citylist {
	@Override
	protected void setCity(String city) {
		yudingzuche3.travalcity = city;
	}
}
