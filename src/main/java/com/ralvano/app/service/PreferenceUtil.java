/*
 * Saves and reads string values in one private SharedPreferences file, "kbas_base_pre", under the
 * key constants declared here. Both methods are static synchronized, so they lock on the class and
 * a save and a read never run at the same time. SAVE_ISFIRST and SAVE_ISFIRSTAPP both hold
 * "isFirst", so they read and write the same entry.
 */
package com.ralvano.app.service;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    /** SharedPreference文件名*/
    public static final String KBAS_BASE_PRE = "kbas_base_pre";
    /** sharePreference key = 是否是第一次登入 */
    public static final String SAVE_ISFIRST = "isFirst";
    public static final String LOGO = "logo";
    public static final String LKEY = "save_logined_lkey";
    /** 登入用户类型*/
    public static final String SAVE_LOGIN_USERTYPE = "userType";
    /** 还款日*/
    public static final String SAVE_repayDate = "repayDate";
    /** 出账日*/
    public static final String SAVE_billDate = "billDate";

    /** 计息日*/
    public static final String SAVE_interestDate = "interestDate";
    /** sharePreference key = 登陆默认用户 */
    public static final String SAVE_LOGIN_USER_DEFAULT = "save_login_user_default";

    /** sharePreference key = 登入token */
    public static final String SAVE_LOGIN_TOKEN = "token";

    /** 设备类型*/
    public static final String DEVICE_TYPE = "device_type";

    /**是否是第一次登入APP*/
    public static final String SAVE_ISFIRSTAPP = "isFirst";
    public static final String TMK = "tmk";
    public static final String TDK = "tdk";
    public static final String TPK = "tpk";


    /**
     * 存储sp的value
     */
    public static synchronized void saveSharedPreference(Context context, String tag, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KBAS_BASE_PRE, Context.MODE_PRIVATE);
        // commit writes synchronously before returning, and its boolean success result is ignored.
        sharedPreferences.edit().putString(tag, value).commit();
    }

    /**
     * 获取sp存储的value
     */
    public static synchronized String getSharedPreference(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences(KBAS_BASE_PRE, Context.MODE_PRIVATE);
        // A missing key returns "", so callers cannot tell an absent value from a stored empty
        // one.
        String value = sp.getString(tag, "");
        return value;
    }
}
