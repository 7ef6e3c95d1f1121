/*
 * Drives OBU second issue and activation through the app's screens against a simulated Bluetooth
 * box, a GattBox serving a BoxDevice that holds an ETC card and, per test, an OBU ESAM. setUp logs
 * the member in by writing the session to preferences, puts a card in the box and installs the
 * GATT box. Each test then sets the ESAM, runs toConnect to reach the connect screen with the box
 * picked, and uses dialogShowing and confirmIssueWithCode to step through the confirmation
 * dialogs. It checks the result in the ESAM files and in the server's OBU record that obu looks
 * up.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.activity.HomeActivity;
import com.ralvano.app.service.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.etc.BoxDevice;
import standin.etc.CardKeys;
import standin.etc.EtcCard;
import standin.etc.GattBox;
import standin.etc.ObuEsam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OBU second issue and activation through the Bluetooth box, from the ETC tab, against the OBU server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EtcObuTest {
    private AppDriver app;
    private BoxDevice box;
    private GattBox gattBox;
    /**
     * The connect screen that toConnect reaches; dialogShowing reads its texts and tearDown
     * finishes it, and it stays null if a test fails before toConnect.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        JSONObject member = app.backend.members.get("13800000001");
        // The session the backend returns for the member is saved under LKEY, and the phone as the
        // default login user, before any screen is started.
        PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), PreferenceUtil.LKEY, app.backend.login(member));
        PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), "save_login_user_default", "13800000001");
        box = new BoxDevice("ETC-BOX", "00:11:22:33:44:66", "BX0002");
        // The card's number is shown with the "3601" prefix, as "36011901230000016001", next to
        // the plate and holder in the first confirmation dialog.
        box.insertCard(new EtcCard("3601", "1901230000016001", 0x16, 10000, "赣A16001", 0, 1, "张伟"));
        // Installed before any screen searches for devices; tearDown stops it.
        gattBox = GattBox.install(RuntimeEnvironment.getApplication(), box);
    }

    @After
    public void tearDown() {
        gattBox.stop();
        if (screen != null) {
            screen.finish();
        }
        // Clears the activities the test finished so they do not carry into the next test.
        app.destroyFinished();
    }

    /** Takes a photo for a tile: the source dialog, the camera's picture back to the picker. */
    private void photo(Activity on, int tile, final int preview) throws Exception {
        // The tile opens a source dialog whose photograph entry starts the picker; the picker's
        // pending camera request is answered with RESULT_OK and an 800x600 bitmap in the "data"
        // extra.
        on.findViewById(tile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotograph).performClick();
        Activity picker = app.next(10000);
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        Bitmap shot = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(30, 90, 160));
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        final ImageView view = on.findViewById(preview);
        // The photo counts as taken only once the preview ImageView has a drawable.
        app.waitFor("photo", () -> view.getDrawable() != null);
    }

    /** From the ETC tab: licence photos, car photos, then the connect screen with the box picked. */
    private void toConnect() throws Exception {
        app.start(HomeActivity.class).findViewById(R.id.tvOBUActivating).performClick();
        Activity first = app.next(10000);
        // The first screen takes four photos and the second takes two; btnSure moves on only after
        // these.
        photo(first, R.id.btnIndexFirst, R.id.photoIndexFirst);
        photo(first, R.id.btnIndexSecond, R.id.photoIndexSecond);
        photo(first, R.id.btnBackFirst, R.id.photoBackFirst);
        photo(first, R.id.btnBackSecond, R.id.photoBackSecond);
        first.findViewById(R.id.btnSure).performClick();
        Activity second = app.next(10000);
        photo(second, R.id.btnIndexFirst, R.id.photoIndexFirst);
        photo(second, R.id.btnBackFirst, R.id.photoBackFirst);
        second.findViewById(R.id.btnSure).performClick();
        EtcActivitingConnect connect = (EtcActivitingConnect) app.next(10000);
        screen = connect;
        // Runs main-thread work posted up to 600 ms ahead before the search icon is tapped.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        connect.findViewById(R.id.imSearch).performClick();
        final ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_blue);
        // Waits for the scan to list a device, then taps row 0, the only box installed.
        app.waitFor("the box in the list", () -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
    }

    /** Waits (a minute at most: the box and server work of a step) for the confirmation dialog showing the label, then its texts. */
    private java.util.List<String> dialogShowing(final String label) throws Exception {
        // Retries the wait three times with tries at 3, 2 and 1; the AssertionError of the first
        // two timeouts is swallowed and that of the third is rethrown.
        for (int tries = 3; ; tries--) {
            try {
                app.waitFor(label, () -> AppDriver.texts(screen).contains(label));
                return AppDriver.texts(screen);
            } catch (AssertionError e) {
                if (tries == 1) {
                    throw e;
                }
            }
        }
    }

    /** Confirms the card and vehicle the server sent, then enters the SMS code (the one sent, or the given one). */
    private void confirmIssueWithCode(String code) throws Exception {
        // The log size taken before the tap makes log.get(sent) the SMS sent in reply to this
        // confirm, not an earlier one.
        final int sent = app.backend.log.size();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Waits both for the new log entry and for the code dialog, which has etCode.
        app.waitFor("sms", () -> app.backend.log.size() > sent && ShadowDialog.getLatestDialog().findViewById(R.id.etCode) != null);
        String sms = app.backend.log.get(sent);
        // The code is the text after the SMS's last space when code is null, otherwise the code
        // given, as "000000".
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText(code != null ? code : sms.substring(sms.lastIndexOf(' ') + 1));
        dialog.findViewById(R.id.tvSubmit).performClick();
    }

    /**
     * Returns the first row of the "obus" table with this serial, or null if there is none;
     * callers use the result directly, so the serial must exist.
     */
    private JSONObject obu(String serialNo) {
        for (Object o : app.backend.table("obus")) {
            if (serialNo.equals(((JSONObject) o).getString("serialNo"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void obuIsIssuedThenActivated() throws Exception {
        ObuEsam esam = new ObuEsam("3601180100000001");
        // A fresh ESAM with nothing written, so the flow starts at the card confirmation and goes
        // through issue.
        box.setEsam(esam);
        toConnect();
        assertEquals(Arrays.asList("36011901230000016001", "赣A16001", "张伟", "3601180100000001"),
                dialogShowing("ETC卡号：").subList(4, 8));
        confirmIssueWithCode(null);
        assertEquals(Arrays.asList("赣A16001", "蓝色", "一型车", "LFV2A11K8D316001"), dialogShowing("发动机号：").subList(4, 8));
        // the OBU's files hold what the server sent: the vehicle record, the contract dates and status
        assertEquals(obu("3601180100000001").getString("vehicle"), esam.getVehicleFile());
        assertTrue(esam.getVehicleFile().startsWith(CardKeys.hex("赣A16001".getBytes("GBK"))));
        // Characters 52 to 54 of the system file read "01" after issue and "02" after activation.
        assertEquals("01", esam.getSystemFile().substring(52, 54));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Waits up to a minute for the result screen.
        assertTrue(AppDriver.texts(app.next(60000)).contains("OBU激活成功"));
        assertEquals("02", esam.getSystemFile().substring(52, 54));
        assertTrue(obu("3601180100000001").getBooleanValue("activated"));
    }

    @Test
    public void obuTheServerHasIssuedGoesStraightToActivation() throws Exception {
        // A different card goes into the box for this test.
        box.insertCard(new EtcCard("3601", "1901230000016002", 0x16, 0, "赣B16002", 1, 2, "李娜"));
        // The ESAM already holds the vehicle record the server has for this serial, so the first
        // dialog shown is the vehicle one and no SMS step is taken.
        box.setEsam(new ObuEsam("3601180100000003").issued(obu("3601180100000003").getString("vehicle"), "2020010120300101"));
        toConnect();
        assertEquals(Arrays.asList("赣B16002", "黄色", "二型车", "WDC1640221A16002"), dialogShowing("发动机号：").subList(4, 8));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(AppDriver.texts(app.next(60000)).contains("OBU激活成功"));
        assertTrue(obu("3601180100000003").getBooleanValue("activated"));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        ObuEsam esam = new ObuEsam("3601180100000002");
        box.setEsam(esam);
        // The vehicle file as it was before the flow, compared at the end to show that nothing was
        // written.
        String blank = esam.getVehicleFile();
        toConnect();
        dialogShowing("ETC卡号：");
        final int sent = app.backend.log.size();
        confirmIssueWithCode("000000");
        // the screen takes the refusal ("验证失败：" + the server's message, a toast the resend's toast
        // replaces at once) and sends a new code for another try; nothing was written
        app.waitFor("new code", () -> app.backend.log.size() > sent + 1 && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag("EtcActivitingConnect").toString().contains("code=302, message='验证码错误'"));
        assertEquals(blank, esam.getVehicleFile());
        // The server's record stays unissued after the refused code.
        assertFalse(obu("3601180100000002").getBooleanValue("issued"));
    }
}
