package com.util;

/** The device's last known position, filled by MyBDLocationListener and the screens' geocoders. */
public class PostionUtil {
	public static double lat;
	public static double lng;
	/** What LocationClient.requestLocation() answered; 0 and 1 mean a fix can be had. */
	public static int locatCode;
	public static String city;
	public static String address;
}
