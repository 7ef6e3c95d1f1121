package com.ralvano.app.utils;

/**
 * Screen facts set once when the app starts.
 */
public class Configure {

    public static int screenWidth;
}
