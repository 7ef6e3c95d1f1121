// Stand-in for the DQ reader SDK (not served): logging with slf4j-style {} placeholders, over android.util.Log.
package com.melvelia.common;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "oaf";

    public static void trace(String format, Object... args) {
        Log.v(TAG, format(format, args), thrown(args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args), thrown(args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args), thrown(args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args), thrown(args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args), thrown(args));
    }

    /** Each {} takes the next argument; arguments left over are appended, a Throwable goes to the log. */
    static String format(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0, i = 0;
        for (int at; i < args.length && (at = format.indexOf("{}", from)) >= 0; from = at + 2) {
            sb.append(format, from, at).append(args[i++]);
        }
        sb.append(format.substring(from));
        for (; i < args.length; i++) {
            if (!(args[i] instanceof Throwable)) sb.append(' ').append(args[i]);
        }
        return sb.toString();
    }

    private static Throwable thrown(Object... args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }
}
