package com.ralvano.app.activity.etc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.activity.HomeActivity;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.view.BottomBar;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Steps the ETC service tests share: a member behind the login, a photo for the picker, a row of a list dialog. */
class EtcSteps {

    /** Members as they were before the tests changed them, put back by restore(). */
    private static final Map<JSONObject, JSONObject> BEFORE = new HashMap<JSONObject, JSONObject>();

    final AppDriver app;
    final JSONObject member;

    /** The member of phone, verified (ck, cd 3), logged in as LoginActivity leaves it. */
    EtcSteps(String phone) throws Exception {
        app = new AppDriver();
        member = app.backend.members.get(phone);
        if (!BEFORE.containsKey(member)) {
            BEFORE.put(member, (JSONObject) member.clone());
        }
        member.put("ck", "3");
        member.put("cd", "3");
        app.backend.login(member);
        Context c = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveSharedPreference(c, PreferenceUtil.LKEY, member.getString("lkey"));
        PreferenceUtil.saveSharedPreference(c, PreferenceUtil.SAVE_LOGIN_USER_DEFAULT, phone);
        PreferenceUtil.saveSharedPreference(c, PreferenceUtil.SAVE_LOGIN_TOKEN, member.getString("token"));
        for (String key : new String[]{"userType", "repayDate", "billDate"}) {
            PreferenceUtil.saveSharedPreference(c, key, member.containsKey(key) ? member.getString(key) : "");
        }
    }

    /** Puts back the members the tests changed (verification, licence state, session). */
    static void restore() {
        for (Map.Entry<JSONObject, JSONObject> m : BEFORE.entrySet()) {
            m.getKey().clear();
            m.getKey().putAll(m.getValue());
        }
        BEFORE.clear();
    }

    /** The SMS code the backend sent last. */
    String lastCode() {
        synchronized (app.backend.log) {
            String sms = app.backend.log.get(app.backend.log.size() - 1);
            return sms.substring(sms.lastIndexOf(' ') + 1);
        }
    }

    /** Home with a tab open (0 ETC, 3 Mine). */
    Activity home(int tab) {
        Activity home = app.start(HomeActivity.class);
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(tab);
        app.idle();
        return home;
    }

    /** Clicks a view of a screen and opens the screen the app starts next. */
    Activity open(Activity screen, int id) throws Exception {
        return open(screen.findViewById(id));
    }

    Activity open(View view) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a person takes a moment between taps
        view.performClick();
        Activity next = app.next(10000);
        if (next == null) {
            throw new AssertionError("nothing opened; toast " + ShadowToast.getTextOfLatestToast());
        }
        return next;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the loading dialog to close; the latest toast. */
    String submit(View view) throws Exception {
        return toastOf(() -> view.performClick());
    }

    String toastOf(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        app.waitFor("reply", () -> !loading() && ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Taps a photo spot; the picker gets a camera shot of one colour; waits until the screen took it. */
    void photo(View spot, int color) throws Exception {
        spot.performClick();
        Activity picker = app.next(5000);
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(color);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", shot));
        app.waitFor("photo", () -> !loading());
    }

    /** Taps a view until its list dialog opens (the list may still be loading), then picks a row. */
    void pick(Activity screen, int id, int row) throws Exception {
        app.waitFor("list", () -> {
            screen.findViewById(id).performClick();
            app.idle();
            return loading();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_choose) != null ? (ListView) dialog.findViewById(R.id.lv_choose)
                : (ListView) dialog.findViewById(R.id.myList);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        app.idle();
    }
}
