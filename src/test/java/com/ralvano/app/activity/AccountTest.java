/*
 * Runs the account flows against the test backend, each starting from the app's first screens
 * through helpers inherited from Steps. Stored login state is checked through the LKEY preference:
 * a sign-in must copy the member's lkey there, and the log-out paths tested here leave it as an
 * empty string. Password checks compare the backend member's pwd field with the lowercase MD5 of
 * the typed password. The two local helpers chain the settings screens: setPwd creates a member,
 * signs in and reaches the password menu, and newPassword completes that menu's last screen.
 */
package com.ralvano.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.utils.Common;
import com.ralvano.app.utils.MD5Util;
import com.ralvano.app.view.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log in, register, passwords, settings and the Mine screens, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Steps {

    @Test
    public void logInChoosingTheShop() throws Exception {
        Activity login = loginScreen();
        // For this member the login is expected to stop at a shop list rather than open Home
        // directly.
        submit(login, "13800000002", "654321");
        app.waitFor("shop list", () -> AppDriver.texts(login).contains("高速服务区网点"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView shops = dialog.findViewById(R.id.lv_login);
        // Clicks the second shop; the backend then records S2002 as the member's shop number.
        shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 1);
        HomeActivity home = (HomeActivity) app.next(10000);
        JSONObject member = app.backend.members.get("13800000002");
        assertEquals("S2002", member.getString("shopno"));
        assertEquals(member.getString("lkey"), pref(PreferenceUtil.LKEY, null));
        assertEquals("13800000002", pref("save_login_user_default", null));
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(3);
        app.waitFor("name", () -> AppDriver.texts(home).contains("李娜"));
        // Mine shows the phone masked, keeping the first three and last four digits.
        assertTrue(AppDriver.texts(home).contains("138 **** 0002"));
    }

    @Test
    public void loginChecksItsFields() throws Exception {
        Activity login = loginScreen();
        submit(login, "", "123456");
        toast("请输入手机号");
        submit(login, "13800000001", "");
        toast("请输入密码");
        submit(login, "13800000001", "654321");
        toast("用户名或密码错误");
        // After the three rejected attempts the stored key reads as an empty string, so no session
        // was kept.
        assertEquals("", pref(PreferenceUtil.LKEY, null));
    }

    @Test
    public void register() throws Exception {
        loginScreen().findViewById(R.id.btn_register).performClick();
        Activity first = app.next(5000);
        type(first, R.id.et_registerPhone, "13900000021");
        first.findViewById(R.id.btn_identify).performClick();
        toast("获取验证码成功");
        // While a code is pending, the button shows a countdown made of digits followed by s.
        assertTrue(((TextView) first.findViewById(R.id.btn_identify)).getText().toString().matches("\\d+s"));
        String code = sms("13900000021");
        // Types a code that must differ from the one sent: 000000 unless the real code is 000000,
        // in which case 111111.
        type(first, R.id.et_registerIdentify, code.equals("000000") ? "111111" : "000000");
        first.findViewById(R.id.btn_registerNext).performClick();
        toast("验证码错误");
        type(first, R.id.et_registerIdentify, code);
        first.findViewById(R.id.btn_registerNext).performClick();
        Activity second = app.next(5000);
        type(second, R.id.et_registerPwd, "246810");
        type(second, R.id.et_registerPwdRe, "246810");
        second.findViewById(R.id.btn_registerSubmit).performClick();
        // Registration signs the new member in, so the next screen is Home rather than Login.
        assertTrue(app.next(10000) instanceof HomeActivity);
        JSONObject member = app.backend.members.get("13900000021");
        assertEquals("1", member.getString("registered"));
        // The backend keeps the password as lowercase MD5 hex, marks registered as 1, and the new
        // lkey is saved locally.
        assertEquals(MD5Util.MD5("246810").toLowerCase(), member.getString("pwd"));
        assertEquals(member.getString("lkey"), pref(PreferenceUtil.LKEY, null));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        // The member starts with the old password so the test can show it stops working after the
        // reset.
        member("13900000031", "111111");
        loginScreen().findViewById(R.id.btn_forgetPwd).performClick();
        Activity first = app.next(5000);
        type(first, R.id.et_forgetPhone, "13900000031");
        first.findViewById(R.id.btn_identify).performClick();
        toast("获取验证码成功");
        type(first, R.id.et_forgetIdentify, sms("13900000031"));
        first.findViewById(R.id.btn_forgetNext).performClick();
        Activity second = app.next(5000);
        type(second, R.id.et_forgetPwd, "222222");
        type(second, R.id.et_forgetPwdRe, "222222");
        // The second step of the forgotten-password flow uses the same submit button id as
        // registration.
        second.findViewById(R.id.btn_registerSubmit).performClick();
        Activity login = app.next(5000);
        assertTrue(login instanceof LoginActivity);
        // The old password is refused and the new one accepted.
        submit(login, "13900000031", "111111");
        toast("用户名或密码错误");
        submit(login, "13900000031", "222222");
        assertTrue(app.next(10000) instanceof HomeActivity);
    }

    /** Mine -> Setting -> login password -> SetPwd (type 1). */
    Activity setPwd(String phone, String pwd) throws Exception {
        // The member must exist before loggedIn signs in with the same password.
        member(phone, pwd);
        loggedIn(phone, pwd).findViewById(R.id.llSetting).performClick();
        Activity setting = app.next(5000);
        setting.findViewById(R.id.llLoginPwd).performClick();
        // Returns the password menu, from which the change and find flows branch.
        return app.next(5000);
    }

    /** SettingPwd: the new password twice, confirmed; the session ends and Login opens. */
    void newPassword(Activity settingPwd, String phone, String pwd) throws Exception {
        type(settingPwd, R.id.edtPwd, pwd);
        type(settingPwd, R.id.edtRePwd, pwd);
        tap(settingPwd, R.id.tvConfirm);
        assertTrue(app.next(10000) instanceof LoginActivity);
        // Confirming a new password ends the session: the stored key becomes an empty string.
        assertEquals("", pref(PreferenceUtil.LKEY, null));
        assertEquals(MD5Util.MD5(pwd).toLowerCase(), app.backend.members.get(phone).getString("pwd"));
    }

    @Test
    public void changeLoginPassword() throws Exception {
        Activity setPwd = setPwd("13900000041", "111111");
        setPwd.findViewById(R.id.llChangePwd).performClick();
        Activity change = app.next(5000);
        type(change, R.id.edtPwd, "999999");
        // A wrong current password is refused with a toast and the screen stays open, so the same
        // activity is reused for the right password.
        change.findViewById(R.id.tvNext).performClick();
        toast("登录密码不正确");
        type(change, R.id.edtPwd, "111111");
        tap(change, R.id.tvNext);
        // After the correct current password, the next screen is the one that takes the new
        // password twice.
        newPassword(app.next(5000), "13900000041", "333333");
    }

    @Test
    public void findPasswordBySms() throws Exception {
        Activity setPwd = setPwd("13900000051", "111111");
        setPwd.findViewById(R.id.llFindPwd).performClick();
        Activity find = app.next(5000);
        // The find flow shows the signed-in phone unmasked.
        assertTrue(AppDriver.texts(find).contains("13900000051"));
        find.findViewById(R.id.tv_getcode).performClick();
        toast("获取验证码成功");
        String code = sms("13900000051");
        // Same trick as in register: a code certain to differ from the one sent.
        type(find, R.id.edtYzm, code.equals("000000") ? "111111" : "000000");
        tap(find, R.id.tvNext);
        toast("验证码不正确！");
        type(find, R.id.edtYzm, code);
        tap(find, R.id.tvNext);
        newPassword(app.next(5000), "13900000051", "444444");
    }

    @Test
    public void settingsAndLogOut() throws Exception {
        HomeActivity home = loggedIn("13800000001", "123456");
        assertTrue(AppDriver.texts(home).contains("张伟"));
        home.findViewById(R.id.llSetting).performClick();
        Activity setting = app.next(5000);
        // The settings screen shows the version 1.1.1.
        assertTrue(AppDriver.texts(setting).contains("1.1.1"));
        setting.findViewById(R.id.llHelp).performClick();
        Activity web = app.next(5000);
        // The help screen's content view holds a WebView as its first child, which must have
        // loaded Common.URL_HELP.
        assertEquals(Common.URL_HELP, shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        // Logging out goes through the settings screen again, and its confirm dialog must be
        // accepted before Login opens.
        setting.findViewById(R.id.tvLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertTrue(app.next(5000) instanceof LoginActivity);
        assertEquals("", pref(PreferenceUtil.LKEY, null));
    }

    @Test
    public void olderMineScreen() throws Exception {
        // member returns the backend's JSONObject, so the name is set on the stored member itself.
        member("13900000071", "111111").put("name", "周敏");
        loggedIn("13900000071", "111111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class);
        // MineActivity is opened directly rather than from Home, with the stored key passed as the
        // lkey extra.
        Activity mine = app.start(MineActivity.class, intent.putExtra("lkey", pref(PreferenceUtil.LKEY, null)));
        // For a member with no verification and no device, Mine must show the name, the full phone
        // and the three status texts.
        app.waitFor("member and status", () -> AppDriver.texts(mine).containsAll(
                java.util.Arrays.asList("周敏", "13900000071", "未实名认证", "未认证", "未绑定设备")));
        mine.findViewById(R.id.llSetting).performClick();
        assertTrue(app.next(5000) instanceof SettingActivity);
    }
}
