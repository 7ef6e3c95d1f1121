package com.ralvano.app.activity;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.MD5Util;
import com.ralvano.app.view.BottomBar;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** What a member does on the account screens, from the app's start: shared by the account and identity tests. */
public abstract class Steps {

    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        pref("isFirst", "one");
    }

    /** From the start (guide already seen) to Home with its Mine tab shown. */
    HomeActivity mine() throws Exception {
        app.start(WelcomeActivity.class);
        HomeActivity home = (HomeActivity) app.next(10000);
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(3);
        app.idle();
        return home;
    }

    static String pref(String key, String value) {
        if (value != null) {
            PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), key, value);
        }
        return PreferenceUtil.getSharedPreference(RuntimeEnvironment.getApplication(), key);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a view once the double-tap guard (1 s) has passed. */
    void tap(Activity a, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }

    void toast(String text) throws Exception {
        app.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Login's own form: fills it and taps log in. */
    void submit(Activity login, String phone, String pwd) {
        type(login, R.id.et_userName, phone);
        type(login, R.id.et_userPwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Mine tab -> trade records asks to log in -> LoginActivity. */
    Activity loginScreen() throws Exception {
        mine().findViewById(R.id.llJyjl).performClick();
        return app.next(5000);
    }

    /** Logs in a member without shops to choose from and returns to Home's Mine tab. */
    HomeActivity loggedIn(String phone, String pwd) throws Exception {
        submit(loginScreen(), phone, pwd);
        HomeActivity home = (HomeActivity) app.next(10000);
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(3);
        app.waitFor("member info", () -> AppDriver.texts(home).contains(phone.substring(0, 3) + " **** " + phone.substring(7)));
        return home;
    }

    /** A member of our own, so password changes touch no seeded member. */
    JSONObject member(String phone, String pwd) {
        return app.backend.newMember(phone, MD5Util.MD5(pwd), null);
    }

    String sms(String phone) {
        String last = null;
        for (String line : app.backend.log) {
            if (line.startsWith("sms " + phone + " ")) {
                last = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return last;
    }
}
