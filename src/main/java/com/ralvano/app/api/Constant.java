/*
 * Holds app-wide static values: a log tag, a version string, a help URL, and mutable flags and
 * identifiers that any class can reassign.
 */
package com.ralvano.app.api;

public class Constant {

	public static final String TAG = "devuser";
	public static final String version = "1.1.1";
	public static boolean isNeedRefreshCardInfo = false;
	public static String help = "http://203.0.113.10/klapi/Api/PosHelp/lkey/xxxxxxx";
	public static boolean isCodeInvaidate = true;
	 public static String shop_no = "II";
	 public static String appkey = "II";
}
