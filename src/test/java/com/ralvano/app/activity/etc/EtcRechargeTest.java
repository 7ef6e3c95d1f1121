/*
 * Drives ETC card top-up, loading of a paid order and balance query through a simulated Bluetooth
 * box holding a card whose balance is in fen, so 10000 shows as "100.00". setUp logs in a verified
 * member and installs the box with a new card. connect goes from an ETC tab entry through device
 * select to EtcDeviceConnectActivity, and picks the box in the search unless an address is already
 * saved. amountDialog fills in the amount dialog. pay completes the pay screen with the SMS code
 * and hands its result to the connect screen by hand. done waits for "圈存成功" and backs out.
 */
package com.ralvano.app.activity.etc;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.etc.BoxDevice;
import standin.etc.EtcCard;
import standin.etc.GattBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top-up, pending-order load and balance query of an ETC card in the Bluetooth box, from the ETC tab. */
@RunWith(RobolectricTestRunner.class)
public class EtcRechargeTest {
    /**
     * Gives each card made in the run its own number: the first is "1901230000012311", the next
     * ends in 12, and so on.
     */
    private static final AtomicInteger CARDS = new AtomicInteger(10);
    private AppDriver app;
    private BoxDevice box;
    private GattBox gattBox;
    private EtcCard card;
    /**
     * The latest connect screen; tearDown finishes it with no null check, so every test must call
     * connect.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        JSONObject member = app.backend.members.get("13800000001");
        member.put("ck", "3");
        member.put("cd", "3");
        PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), PreferenceUtil.LKEY, app.backend.login(member));
        PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), "save_login_user_default", "13800000001");
        // The token is saved as well, next to the LKEY session and the default user.
        PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), "token", member.getString("token"));
        box = new BoxDevice("ETC-BOX", "00:11:22:33:44:55", "BX0001");
        // The card is kept so its balance can be read after the box has written it.
        box.insertCard(card = newCard(10000));
        gattBox = GattBox.install(RuntimeEnvironment.getApplication(), box);
    }

    private static EtcCard newCard(long balance) {
        return new EtcCard("3601", "19012300000123" + CARDS.incrementAndGet(), 0x16, balance, "赣A12345", 0, 1, "张伟");
    }

    @After
    public void tearDown() {
        gattBox.stop();
        screen.finish();
        app.destroyFinished();
    }

    /** ETC tab entry -> device select -> the OBU box row; the box picked in the device search, later the saved one. */
    private EtcDeviceConnectActivity connect(int entry) throws Exception {
        // The entry picks the flow: tvEtcCharge tops up, tvEtcCircle loads a paid order and
        // tvEtcQuery reads the balance.
        app.start(HomeActivity.class).findViewById(entry).performClick();
        app.next(10000).findViewById(R.id.llObu).performClick();
        EtcDeviceConnectActivity screen = (EtcDeviceConnectActivity) app.next(10000);
        this.screen = screen;
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Once the box has been picked, its address is saved in "common_save", so a second connect
        // in the same test skips the search.
        if (!screen.getSharedPreferences("common_save", 0).getString("chosed_etc_bluetooth_address", "").isEmpty()) {
            return screen;
        }
        screen.findViewById(R.id.imSearch).performClick();
        final ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_blue);
        app.waitFor("the box in the list", () -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        return screen;
    }

    /** The amount dialog: pay type (direct R.id.tvRecharge55, credit tvRecharge5), agreement, amount in yuan, confirm. */
    private Dialog amountDialog(int payType, String yuan) throws Exception {
        // Waits for the dialog holding et_amount, not just any dialog that is showing.
        app.waitFor("amount dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_amount) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(payType).performClick();
        dialog.findViewById(R.id.btn_select).performClick();
        ((EditText) dialog.findViewById(R.id.et_amount)).setText(yuan);
        dialog.findViewById(R.id.btn_sure).performClick();
        return dialog;
    }

    /** On the pay screen the app opens: SMS code, pay; its result goes back to the connect screen. */
    private void pay(EtcDeviceConnectActivity screen) throws Exception {
        final Activity pay = app.next(10000);
        final TextView bankCard = pay.findViewById(R.id.tv_cardID);
        // The pay screen may have no tv_cardID; otherwise the wait lasts until the card number is
        // filled in.
        app.waitFor("bank card", () -> bankCard == null || bankCard.getText().length() > 0);
        final int sent = app.backend.log.size();
        pay.findViewById(R.id.tv_getcode).performClick();
        app.waitFor("sms", () -> app.backend.log.size() > sent);
        String sms = app.backend.log.get(sent);
        ((EditText) pay.findViewById(R.id.tvCode)).setText(sms.substring(sms.lastIndexOf(' ') + 1));
        pay.findViewById(R.id.btn_sure).performClick();
        app.waitFor("paid", pay::isFinishing);
        ShadowActivity paid = shadowOf(pay);
        // Hands the pay screen's result code and data to the connect screen's onActivityResult.
        shadowOf(screen).receiveResult(pay.getIntent(), paid.getResultCode(), paid.getResultIntent());
    }

    /** The result screen shows the load done; then the person leaves the connect screen (back), which closes the link. */
    private void done(Activity screen) throws Exception {
        final Activity result = app.next(60000);
        app.waitFor("圈存成功", () -> AppDriver.texts(result).contains("圈存成功"));
        screen.findViewById(R.id.btn_back).performClick();
        // Destroys the finished connect screen before the next connect.
        app.destroyFinished();
    }

    @Test
    public void topUpsByBankCardAndCreditRaiseTheBalance() throws Exception {
        EtcDeviceConnectActivity screen = connect(R.id.tvEtcCharge);
        amountDialog(R.id.tvRecharge55, "500");
        pay(screen);
        done(screen);
        // 500 yuan is 50000 fen, so the balance is 10000 + 50000.
        assertEquals(10000 + 50000, card.getBalance());

        screen = connect(R.id.tvEtcCharge);
        amountDialog(R.id.tvRecharge5, "1000");
        pay(screen);
        done(screen);
        // credit: 1000 yuan drawn, the fee (0.6 %, 6.00) kept, the rest loaded
        assertEquals(60000 + 99400, card.getBalance());
        String records = app.backend.table("etcRecharges").toJSONString();
        // Each record carries "3601" plus the card number as etcNo and the amount in yuan as
        // typed; the credit record also carries chargeFee.
        assertTrue(records, records.contains("\"etcNo\":\"3601" + card.getCardNo() + "\",\"amount\":\"500\""));
        assertTrue(records, records.contains("\"etcNo\":\"3601" + card.getCardNo() + "\",\"amount\":\"1000\",\"chargeFee\":\"6.00\""));
    }

    @Test
    public void paidOrderLeftUnloadedIsLoadedFromTheCircleEntry() throws Exception {
        EtcDeviceConnectActivity screen = connect(R.id.tvEtcCharge);
        amountDialog(R.id.tvRecharge55, "300");
        box.insertCard(null); // the card leaves the box while paying
        pay(screen);
        // The payment went through but the card was gone, so the error screen follows and the
        // balance stays 10000.
        assertTrue(app.next(60000) instanceof EtcCircleErrorActivity);
        assertEquals(10000, card.getBalance());
        screen.finish();
        app.destroyFinished();

        box.insertCard(card);
        connect(R.id.tvEtcCircle);
        // this.screen, not the local screen, because connect has replaced the field with the new
        // connect screen.
        done(this.screen);
        // The paid 300 yuan, 30000 fen, is loaded now: 10000 + 30000.
        assertEquals(10000 + 30000, card.getBalance());
    }

    @Test
    public void circleWithNothingPaidSaysSo() throws Exception {
        connect(R.id.tvEtcCircle);
        final Activity result = app.next(60000);
        app.waitFor("nothing to load", () -> AppDriver.texts(result).contains("没找到需要圈存的订单"));
        assertEquals("暂无待圈存记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountsOutsideTheLimitsAreRefused() throws Exception {
        connect(R.id.tvEtcCharge);
        // 49900 yuan on a balance of 100.00 passes the 50000-yuan cap, so the dialog refuses it.
        Dialog dialog = amountDialog(R.id.tvRecharge55, "49900");
        assertEquals("充值后，卡内余额不得超过5万", ShadowToast.getTextOfLatestToast());
        // a fraction of a yuan, and an amount whose fen pass an int, are refused as well
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("12.5");
        // A second passes before each new confirm.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择或输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("30000000");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("充值后，卡内余额不得超过5万", ShadowToast.getTextOfLatestToast());
        // within the app's cap, above the recharge server's (purse maximum 5000.00 less the balance)
        ((EditText) dialog.findViewById(R.id.et_amount)).setText("4901");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.btn_sure).performClick();
        Activity error = app.next(60000);
        assertEquals("-100", error.getIntent().getStringExtra("type"));
        assertTrue(AppDriver.texts(error).contains("充值失败"));
        assertEquals(10000, card.getBalance());
    }

    @Test
    public void balanceQueryShowsTheCardInTheBox() throws Exception {
        connect(R.id.tvEtcQuery);
        assertEquals(java.util.Arrays.asList("余额查询", "100.00", "3601" + card.getCardNo()),
                AppDriver.texts(app.next(60000)).subList(0, 3));
        screen.finish();
        app.destroyFinished();
        // A card with 123456 fen should show "1234.56"; the second connect reuses the saved box
        // address.
        box.insertCard(card = newCard(123456));
        connect(R.id.tvEtcQuery);

        assertTrue(AppDriver.texts(app.next(60000)).contains("1234.56"));
    }
}
