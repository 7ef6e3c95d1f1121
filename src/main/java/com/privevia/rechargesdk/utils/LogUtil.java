/*
 * Thin wrappers over android.util.Log that print only while BtConfig.logEnabled is true. The flag
 * is checked on each call, so the switch takes effect immediately. The one-argument e uses the
 * fixed tag 'rechargesdk'.
 */
package com.privevia.rechargesdk.utils;

import android.util.Log;

import com.privevia.btlib.BtConfig;

/**
 * 日志输出，受 BtConfig.logEnabled 开关控制
 */
public class LogUtil {
    private static final String TAG = "rechargesdk";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text 'null' before logging.
        if (BtConfig.logEnabled) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (BtConfig.logEnabled) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (BtConfig.logEnabled) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BtConfig.logEnabled) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
