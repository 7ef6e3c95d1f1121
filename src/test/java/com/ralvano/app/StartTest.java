/*
 * Drives the app's start-up paths under Robolectric through an AppDriver whose backend object
 * serves the tables and members the screens load. Each test gets a fresh driver in setUp and a
 * handle on the first row of the backend's version table. Tests that want an update offered
 * overwrite that row's version and link fields, and tearDown writes 1.1.1 and a local link back
 * after every test. Tests click through screens, use waitFor to poll until a condition holds, and
 * use next to pick up the screen a click opened.
 */
package com.ralvano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.activity.HomeActivity;
import com.ralvano.app.activity.IntroActivity;
import com.ralvano.app.activity.LoginActivity;
import com.ralvano.app.activity.WelcomeActivity;
import com.ralvano.app.fragments.HomeFragment;
import com.ralvano.app.service.PreferenceUtil;
import com.ralvano.app.view.BottomBar;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The start: Welcome, the update check, the guide on the first run, and Home with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Fresh for each test; its backend field holds the data the screens read, and tests edit that
     * data before starting a screen.
     */
    private AppDriver app;
    /**
     * The first row of the version table, kept so tests can change the offered version and link
     * and tearDown can reset them.
     */
    private JSONObject version;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // getJSONObject(0) assumes the version table has at least one row.
        version = app.backend.table("version").getJSONObject(0);
    }

    @After
    public void tearDown() {
        version.put("version", "1.1.1");
        version.put("link", "http://127.0.0.1/app.apk");
    }

    @Test
    public void firstRunShowsTheGuideThenHomeInThePhonesCityAndLoginAndTheNextStartComeBackToIt() throws Exception {
        // The city name passed here is the one the weather wait further down expects on the ETC
        // tab.
        app.locate(25.8311, 114.9336, "赣州");
        app.start(WelcomeActivity.class);
        // With the default version row no update dialog blocks the start, so on a first run
        // Welcome is expected to lead to the guide.
        Activity intro = app.next(10000);
        assertTrue(intro instanceof IntroActivity);
        // the skip button counts down, then opens Home and remembers the guide was seen
        app.waitFor("skip", new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.windowTexts().contains("跳过");
            }
        });
        AppDriver.clickWindowText("跳过");
        HomeActivity home = (HomeActivity) app.next(5000);
        // The guide stores isFirst with the value one; homeTabsShowWhatTheBackendSends writes the
        // same pair so that Home starts without the guide.
        assertEquals("one", PreferenceUtil.getSharedPreference(intro, "isFirst"));
        // the ETC tab shows the phone's city and its weather
        app.waitFor("weather", () -> AppDriver.texts(home).containsAll(Arrays.asList("赣州", "18℃ 多云")));

        // a login (Mine -> trade records asks for it) returns to this Home instead of stacking another
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(3);
        // Lets the tab switch finish so the Mine tab's trade-records entry exists before it is
        // clicked.
        app.idle();
        home.findViewById(R.id.llJyjl).performClick();
        Activity login = app.next(5000);
        ((TextView) login.findViewById(R.id.et_userName)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_userPwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // assertSame rather than instanceof: the login must bring back this very Home object, and
        // the finishing login screen shows no second Home was stacked.
        assertSame(home, app.next(10000));
        assertTrue(login.isFinishing());

        // A second start with the guide already seen is expected to return to the existing Home,
        // not the guide.
        app.start(WelcomeActivity.class);
        assertSame(home, app.next(10000));
    }

    @Test
    public void anOfferedUpdateShowsItsTextAndABadLinkGivesTheCodesMessage() throws Exception {
        // A version above 1.1.1 with a link that has no usable scheme, so the dialog is offered
        // but confirming it fails on the link.
        version.put("version", "9.0.0");
        version.put("link", "ftp-less-link");
        WelcomeActivity welcome = app.start(WelcomeActivity.class);
        app.waitFor("update dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must equal the row's explain field exactly.
        assertEquals(version.getString("explain"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        // The bad link ends in a toast and Welcome finishing, instead of going on to the guide.
        assertEquals("更新地址错误", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aNewerVersionWithNoLinkGoesOnToTheGuide() throws Exception {
        // Same newer version as the test above but with an empty link, so no dialog blocks and the
        // start continues to the guide.
        version.put("version", "9.0.0");
        version.put("link", "");
        app.start(WelcomeActivity.class);
        assertTrue(app.next(10000) instanceof IntroActivity);
    }

    @Test
    public void aTurnedGuideKeepsItsPictures() throws Exception {
        // recreate() rebuilds the guide as after a rotation; the first page fragment's view must
        // still hold a drawable after the rebuild.
        IntroActivity guide = Robolectric.buildActivity(IntroActivity.class).setup().recreate().get();
        app.idle();
        android.widget.ImageView page = (android.widget.ImageView) guide.getSupportFragmentManager().getFragments().get(0).getView();
        assertNotNull(page.getDrawable());
    }

    @Test
    public void aTurnedHomeKeepsOneCollectTabAndStillAsksForALogin() throws Exception {
        // Tab 1 is opened before recreating so that its fragment already exists when the activity
        // is rebuilt.
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class).setup();
        ((BottomBar) turned.get().findViewById(R.id.bb)).changeTab(1);
        app.idle();
        HomeActivity home = turned.recreate().get();
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(1);
        app.idle();
        int collectTabs = 0;
        // Counts HomeFragment instances among the restored and newly added fragments; a count of
        // two would mean the tab was added again on top of the restored one.
        for (android.support.v4.app.Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                collectTabs++;
            }
        }
        assertEquals(1, collectTabs);
        // logged out, the card entry logs every tab out and opens the login
        home.findViewById(R.id.lin_bankcard).performClick();
        // No login is stored in this test, so the bank card entry is expected to open Login.
        assertTrue(app.next(5000) instanceof LoginActivity);
    }

    @Test
    public void homeTabsShowWhatTheBackendSends() throws Exception {
        // Marks the guide as seen and stores a key from the backend's login, so Home starts signed
        // in without Welcome or the guide.
        PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), "isFirst", "one");
        JSONObject member = app.backend.members.get("13800000001");
        PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), PreferenceUtil.LKEY,
                app.backend.login(member));
        final HomeActivity home = app.start(HomeActivity.class);
        app.waitFor("weather and messages", new Callable<Boolean>() {
            public Boolean call() {
                // The texts are joined into one string so that partial matches count, such as the
                // degree sign inside the weather text.
                String t = AppDriver.texts(home).toString();
                return t.contains("℃") && t.contains("ETC充值服务升级通知");
            }
        });
        // the banner shows the pictures the backend serves (750 wide; the placeholder is 8)
        BGABanner banner = home.findViewById(R.id.banner);
        // Two items means both banner entries arrived; a width of 750 tells a loaded backend
        // picture from the 8-wide placeholder.
        app.waitFor("banner picture", () -> banner.getItemCount() == 2
                && banner.getItemImageView(0).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getItemImageView(0).getDrawable()).getBitmap().getWidth() == 750);
        BottomBar bar = home.findViewById(R.id.bb);
        bar.changeTab(1);
        app.waitFor("main card", new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(home).toString().contains("工商银行(尾号0123)");
            }
        });
        // Tab 2 is only opened and settled; nothing on it is asserted.
        bar.changeTab(2);
        app.idle();
        bar.changeTab(3);
        app.waitFor("member name", new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(home).contains("张伟");
            }
        });
        // back goes to the first tab; twice within two seconds closes the app
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press is expected to return to the first tab without a prompt, so the
        // toast is checked only after the second press.
        app.idle();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The clock is not advanced between presses, so the third press falls inside the
        // two-second window and finishes Home.
        assertTrue(home.isFinishing());
    }
}
