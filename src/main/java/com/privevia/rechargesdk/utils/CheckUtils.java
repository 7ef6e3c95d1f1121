/*
 * log forwards to LogUtil.d, so it follows the logEnabled switch; checkNotNull returns its
 * argument unchanged when it is non-null.
 */
package com.privevia.rechargesdk.utils;

/**
 * 调试日志与参数检查
 */
public class CheckUtils {

    public static void log(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    /**
     * 参数为null时抛出NullPointerException
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
