/*
 * Returns the manufacturer and model from Build, joined by one space.
 */
package com.privevia.rechargesdk.utils;

import android.os.Build;

/**
 * 手机设备信息
 */
public class DeviceInfo {

    public static String getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
