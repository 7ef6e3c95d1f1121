// Stand-in for the analytics SDK: counts the resumed screens and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }
}
