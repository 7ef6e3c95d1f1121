package com.ralvano.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.utils.PreferenceUtil;
import com.ralvano.app.view.BottomBar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** What the card and collection tests share: a verified member of their own, signed in, and the steps a person takes. */
class CardSteps {

    final AppDriver app;
    final JSONObject member;
    private int request;

    CardSteps(String phone) throws Exception {
        app = new AppDriver();
        member = app.backend.newMember(phone, "", JSONObject.parseObject(
                "{name:'王芳',idber:'360102199003033456',ck:'3',cd:'3',ksnno:'STANDIN0000009'}"));
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveSharedPreference(ctx, PreferenceUtil.LKEY, app.backend.login(member));
        PreferenceUtil.saveSharedPreference(ctx, PreferenceUtil.SAVE_LOGIN_USER_DEFAULT, phone);
        PreferenceUtil.saveSharedPreference(ctx, "token", member.getString("token"));
        ShadowToast.reset();
    }

    /** Saves a card for the member in table debitCards or creditCards. */
    JSONObject card(String table, String id, String cardno, String main) {
        JSONObject card = JSONObject.parseObject("{cardname:'建设银行',uname:'王芳',cardholder:'王芳',"
                + "mobile:'" + member.getString("phone") + "',idNum:'360102199003033456'}");
        card.put("owner", member.getString("phone"));
        card.put("id", id);
        card.put("cardno", cardno);
        card.put("main", main);
        card.put("cardimg", com.ralvano.app.utils.Common.SERVER + "static/bank/" + cardno.substring(0, 6) + ".png");
        app.backend.table(table).add(card);
        return card;
    }

    /** The app's home with a tab of its bottom bar open. */
    Activity home(int tab) throws Exception {
        Activity home = app.start(HomeActivity.class);
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(tab);
        app.idle();
        return home;
    }

    /** Opens the screen the caller started for a result. */
    Activity forResult(final Activity caller) throws Exception {
        app.waitFor("a screen for a result", () -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        request = r.requestCode;
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(r.intent.getComponent().getClassName());
        return app.start(cls, r.intent);
    }

    /** Hands what the screen opened for a result gave back to its caller. */
    void giveBack(Activity caller, Activity child) {
        shadowOf(caller).callOnActivityResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.idle();
    }

    /** The next toast's text. */
    String toast() throws Exception {
        app.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** The SMS code the stand-in sent to a phone last, once it has sent one after the given log size. */
    String smsCode(final String phone, final int logSize) throws Exception {
        app.waitFor("an SMS to " + phone, () -> app.backend.log.size() > logSize);
        String[] sms = app.backend.log.get(app.backend.log.size() - 1).split(" ");
        return phone.equals(sms[1]) ? sms[2] : null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view whose text is given, or (up) its parent. */
    static View shown(Activity a, String text, boolean up) {
        ArrayList<View> found = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return up ? (View) found.get(0).getParent() : found.get(0);
    }
}
