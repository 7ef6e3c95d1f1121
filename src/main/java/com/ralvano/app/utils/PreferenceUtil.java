/*
 * Stores and reads string values in one private SharedPreferences file named by KBAS_BASE_PRE.
 * Both methods are synchronized on the class and open the same file on each call. The key
 * constants name the stored entries, and RequestFactory reads LKEY from here.
 */
package com.ralvano.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedPreferences 操作类
 *
 */
public class PreferenceUtil {
    public static final String KBAS_BASE_PRE = "kbas_base_pre";
    public static final String SAVE_ISFIRST = "isFirst";
    public static final String LOGO="logo";
    public static final String LKEY="save_logined_lkey";
    public static final String SAVE_LOGIN_USER_DEFAULT = "save_login_user_default";//已登录用户


    public static synchronized void saveSharedPreference(Context context, String savedKey,
                                                         String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                KBAS_BASE_PRE, Context.MODE_PRIVATE);
        // commit() writes synchronously and blocks the caller until the value is stored, so a read
        // right after it sees the new value.
        sharedPreferences.edit().putString(savedKey, value).commit();
    }

    public static synchronized String getSharedPreference(Context context,
                                                          String getKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                KBAS_BASE_PRE, Context.MODE_PRIVATE);
        // A missing key yields an empty string rather than null, so callers cannot tell an absent
        // key from a stored empty value.
        String value = sharedPreferences.getString(getKey, "");
        return value;
    }

}
