/*
 * Builds every service and page address once, when the class loads, by adding fixed paths to
 * SERVER. It also holds two mutable app-wide values, a network check and a yuan-to-fen wrapper.
 */
package com.ralvano.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Server addresses and app-wide flags. The server comes from the setting "ralvano.server"
 * (a system property), which points at this machine.
 */
public class Common {

    /**
     * Read once at class load; changing the property later leaves every URL below unchanged.
     */
    public static final String SERVER = System.getProperty("ralvano.server", "http://127.0.0.1:18866/");

    public static final String URL_HTTPS_OLD = SERVER + "klapi/";
    /**
     * The HTTP and HTTPS names of each API hold the same address.
     */
    public static final String URL_HTTP_OLD = URL_HTTPS_OLD;
    public static final String URL_HTTPS_51 = SERVER + "api51/";
    public static final String URL_HTTP_51 = URL_HTTPS_51;
    public static final String URL_HTTP_51SKB = SERVER + "skb/";
    public static final String URL_HTTP_ETC = SERVER + "etc/";

    public static final String URL_SWIP = SERVER + "static/swip.html";
    public static final String URL_WUKA = SERVER + "static/wuka.html";
    public static final String URL_REGIST = SERVER + "static/regist.html";
    public static final String URL_HELP = SERVER + "static/help.html";
    public static final String URL_BZZX = SERVER + "static/bzzx.html";
    /**
     * Ends in appkey= so that a caller can append the key value directly.
     */
    public static final String URL_BANKA = SERVER + "static/banka.html?appkey=";
    public static final String URL_TAOCAN = SERVER + "static/taocan.html";
    public static final String URL_YOUDUN = SERVER + "youdun/notify";

    /** City of the first location fix. */
    public static String CITY = "";
    /** Current tab of the card list. */
    public static int fragment = 0;

    public static boolean checkNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Yuan to fen. */
    public static String conversionPrice(String yuan) {
        // Delegates to commonUtil.changeY2F, so "12.345" gives "1235".
        return commonUtil.changeY2F(yuan);
    }
}
