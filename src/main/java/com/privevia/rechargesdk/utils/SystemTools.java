/*
 * Reads app and device facts: the app's version name, the Build brand, model and SDK level, and
 * the device ID from TelephonyManager. The version and device ID readers return an empty string
 * instead of failing.
 */
package com.privevia.rechargesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 系统与应用信息
 */
public class SystemTools {

    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string rather than an exception.
            return "";
        }
    }

    public static String getSysBRAND() {
        return Build.BRAND;
    }

    public static String getSysMODEL() {
        return Build.MODEL;
    }

    public static int getSystemSDK() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 无权限或无电话功能时为空串
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
