/*
 * String constants for location storage keys, latitude and longitude keys, and a location
 * broadcast action.
 */
package com.ralvano.app.location;

public class Common1 {

	/**
	 * 位置存储
	 */
	public static final String LOCATION = "location";
	public static final String LATITUDE = " latitude";
	public static final String LONGITUDE = "longitude";

	/**
	 * 广播位置
	 */
	public static final String LOCATION_ACTION = "locationAction";

}
