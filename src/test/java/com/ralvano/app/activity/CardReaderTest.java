package com.ralvano.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.jwlib.utils.EncryptUtils;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.api.Controller;
import com.ralvano.app.bean.creditCardItem;
import com.ralvano.app.fragments.HomeFragment;
import com.ralvano.app.utils.PreferenceUtil;
import com.ralvano.app.view.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.ReaderDevice;
import standin.zw.ZwReader;

/** The card-reader jobs from the collection tab and the Mine tab, on the Newland (B), DQ (O) and ZW (P) readers. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {
    static final String ME = "00:11:22:33:44:01", DQ = "00:11:22:33:44:02", ZW = "00:11:22:33:44:03", ZW2 = "00:11:22:33:44:04";
    static final String CARD1 = "6225881234567890", CARD2 = "6222600000000001", CARD3 = "6259650012345678901";
    AppDriver app;
    JSONObject member;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        member = app.backend.members.get("13800000001");
        member.put("ck", "3");
        member.put("cd", "3");
        PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), PreferenceUtil.LKEY, app.backend.login(member));
        PreferenceUtil.saveSharedPreference(RuntimeEnvironment.getApplication(), PreferenceUtil.SAVE_LOGIN_USER_DEFAULT, "13800000001");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Job 1: two payments with different cards and amounts on each reader; a reader with another serial is refused. */
    @Test
    public void payByCardOnEachReader() throws Exception {
        byte[] transportKey = EncryptUtils.stringToHexBytes("11223344556677888877665544332211");
        ZwReader zw = ZwReader.install(ZW, "30100012345", transportKey);
        ZwReader.install(ZW2, "30100099999", transportKey);
        bind("N30100012345", "P");
        refused(collect("50", "刷卡", ZW2));

        bind("STANDIN00000002", "O");
        ReaderDevice.serial = "STANDIN00000002";
        present(ReaderDevice.CONTACTLESS, CARD1, "123456");
        pay(DQ, true, "88", CARD1, null);
        present(ReaderDevice.SWIPE, CARD3, "246810");
        pay(DQ, false, "30", CARD3, null);
        ReaderDevice.serial = "STANDIN00000003";
        refused(collect("50", "刷卡", null));

        bind("N30100012345", "P");
        zw.swipe(new ZwReader.Card(CARD3, "3012", "101"));
        pay(ZW, true, "250", CARD3, "246810");
        zw.insert(new ZwReader.Card(CARD1, "3012", "201"));
        pay(ZW, false, "45.6", CARD1, "123456");
        zw.remove();

        bind("STANDIN00000001", "B");
        ReaderDevice.serial = "STANDIN00000001";
        present(ReaderDevice.SWIPE, CARD3, "246810");
        pay(ME, true, "123", CARD3, null);
        present(ReaderDevice.CHIP, CARD2, "654321");
        pay(ME, false, "20.5", CARD2, null);
        ReaderDevice.serial = "STANDIN00000003";
        refused(collect("50", "刷卡", null));
    }

    /** Job 2: the collection QR on the reader's screen, Alipay on the Newland reader, WeChat on the DQ reader. */
    @Test
    public void qrOnTheReader() throws Exception {
        bind("STANDIN00000001", "B");
        ReaderDevice.serial = "STANDIN00000001";
        com.newland.me.DeviceManager me = com.newland.me.DeviceManager.getInstance();
        assertEquals(qr("支付宝", "66", ME, () -> me.getScreen().startsWith("http") ? me.getScreen() : null), me.getScreen());
        bind("STANDIN00000002", "O");
        ReaderDevice.serial = "STANDIN00000002";
        assertEquals(qr("微信", "77.7", DQ, () -> com.melvelia.oaf.apiv2.APIProxy.getScreenQr()), com.melvelia.oaf.apiv2.APIProxy.getScreenQr());
    }

    /** Job 3: the Mine tab's device entry binds the Newland reader in hand in place of the bound one, twice. */
    @Test
    public void bindReader() throws Exception {
        bind("STANDIN00000001", "B");
        for (String serial : new String[]{"STANDIN00000003", "STANDIN00000001"}) { // the second time it connects to the last reader itself
            String bound = member.getString("ksnno");
            ReaderDevice.serial = serial;
            final HomeActivity home = app.start(HomeActivity.class);
            ((BottomBar) home.findViewById(R.id.bb)).changeTab(3);
            app.idle();
            home.findViewById(R.id.llSbgl).performClick();
            Activity change = app.next(10000);
            assertTrue(AppDriver.texts(change).contains("设备编号:" + bound));
            change.findViewById(R.id.txt_bind).performClick();
            app.next(10000);
            Activity swip = app.next(10000);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            if (serial.endsWith("3")) connect(swip, R.id.imSearch, ME);
            Activity last = app.next(10000);
            assertTrue(AppDriver.texts(last).contains("设备编号:" + serial));
            click(last.findViewById(android.R.id.content), "确认绑定");
            app.waitFor("binding", () -> last.isFinishing());
            assertEquals("绑定成功/" + serial, ShadowToast.getTextOfLatestToast() + "/" + member.getString("ksnno"));
        }
    }

    /** Job 4: the older pay screen shows the main card, activates the bound reader and hands its amount on; the older swipe screen pays on each reader. */
    @Test
    public void olderSwipeScreens() throws Exception {
        bind("STANDIN00000001", "B");
        ReaderDevice.serial = "STANDIN00000001";
        final SwipPayActivity pay = app.start(SwipPayActivity.class);
        for (char c : "36.5".toCharArray()) pay.findViewById(R.id.nmkv).findViewWithTag(String.valueOf(c)).performClick();
        pay.findViewById(R.id.tv_commonpay).performClick();
        app.waitFor("amount handed on", () -> "36.5".equals(pay.swipService.getAmount()));
        assertTrue(AppDriver.texts(pay).contains("工商银行(尾号0123)"));
        final JSONObject reader = (JSONObject) app.backend.table("readers").get(0);
        app.waitFor("terminal activated", () -> reader.containsKey("activated"));
        present(ReaderDevice.SWIPE, CARD1, "123456");
        swipe("B", ME, "58", CARD1, null);
        bind("STANDIN00000002", "O");
        ReaderDevice.serial = "STANDIN00000002";
        present(ReaderDevice.CHIP, CARD1, "123456");
        swipe("O", DQ, "66", CARD1, null);
        bind("N30100012345", "P");
        ZwReader.install(ZW, "30100012345", EncryptUtils.stringToHexBytes("11223344556677888877665544332211"))
                .swipe(new ZwReader.Card(CARD3, "3012", "101"));
        swipe("P", ZW, "77", CARD3, "246810");
    }

    /** A payment on the older swipe screen, opened with the extras the swipe flow gives its screen. */
    void swipe(String model, String address, String amount, String pan, String phonePin) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipActivity.class)
                .putExtra("fromAct", com.ralvano.app.utils.UICommon.TopUpActivity).putExtra("whatDo", 2).putExtra("amount", amount)
                .putExtra("chose_device", model).putExtra("mcc", new com.ralvano.app.bean.Mcc()).putExtra("cardBean", cards());
        SwipActivity swip = app.start(SwipActivity.class, intent);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        connect(swip, R.id.tv_search_bl, address);
        AppDriver.print(finish(swip, pan, phonePin));
        System.out.println(order(pan, amount));
    }

    /** The member's credit cards as the app loads them, the cards the older screen accepts. */
    java.util.ArrayList<creditCardItem.DataItem> cards() throws Exception {
        final java.util.ArrayList<creditCardItem.DataItem> list = new java.util.ArrayList<>();
        new Thread(() -> list.addAll(new Controller().getOldCreditList(null, member.getString("lkey")).getDataList())).start();
        app.waitFor("card list", () -> !list.isEmpty());
        return list;
    }

    /** Asks for a QR on the reader from a QR page of the collection tab; the QR order's url once the reader shows one. */
    String qr(String page, String amount, String address, final java.util.concurrent.Callable<String> screen) throws Exception {
        collect(amount, page, address);
        assertTrue(app.next(20000) instanceof AliPayActivity);
        app.waitFor("QR on the reader", () -> screen.call() != null);
        JSONArray orders = app.backend.table("qrOrders");
        return orders.getJSONObject(orders.size() - 1).getString("url");
    }

    /** The member's bound reader, as the backend keeps it. */
    void bind(String ksn, String model) {
        for (Object o : app.backend.table("readers")) {
            JSONObject r = (JSONObject) o;
            if (ksn.equals(r.getString("ksn"))) r.put("owner", "13800000001");
            else if ("13800000001".equals(r.getString("owner"))) r.remove("owner");
        }
        member.put("ksnno", ksn);
        member.put("abPos", model);
    }

    static void present(int kind, String pan, String pin) {
        ReaderDevice.pin = pin;
        ReaderDevice.present(kind, pan + "=3012" + (kind == ReaderDevice.SWIPE ? "101" : "201") + "0000", null);
    }

    /** Opens the swipe screen from a page of the collection tab with amount; connects to the reader at address when given. */
    Activity collect(String amount, String page, String address) throws Exception {
        ShadowToast.reset();
        final HomeActivity home = app.start(HomeActivity.class);
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(1);
        app.waitFor("collection tab", () -> AppDriver.texts(home).contains("工商银行(尾号0123)"));
        View tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) tab = f.getView();
        for (char c : amount.toCharArray()) tab.findViewWithTag(c == '.' ? "10" : String.valueOf(c)).performClick();
        ViewPager pager = tab.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (((TextView) v.findViewById(R.id.payWayText)).getText().toString().startsWith(page)) v.performClick();
        }
        if (!page.equals("刷卡")) {
            app.waitFor("POS question", () -> AppDriver.texts(home).contains("是否使用POS设备获取二维码"));
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        }
        Activity swip = app.next(10000);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        if (address != null) connect(swip, R.id.imSearch, address);
        return swip;
    }

    /** Searches for readers and picks the one at address. */
    void connect(Activity swip, int search, String address) {
        swip.findViewById(search).performClick();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (device.getName() == null) shadowOf(device).setName("POS");
        swip.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        app.idle();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_blue)).performItemClick(0);
    }

    /** The PIN typed on the phone when asked (phonePin not null), the signature, the payment; the receipt screen. */
    Activity finish(Activity swip, String pan, String phonePin) throws Exception {
        if (phonePin != null) {
            app.waitFor("PIN dialog", () -> ShadowDialog.getLatestDialog() instanceof TopUpDialog && ShadowDialog.getLatestDialog().isShowing());
            TopUpDialog dialog = (TopUpDialog) ShadowDialog.getLatestDialog();
            assertEquals(pan, dialog.txt_cradNumber.getText().toString());
            dialog.ed_crad_pass.setText(phonePin);
            dialog.txt_ok.performClick();
        }
        Activity pad = app.next(30000);
        assertTrue(pad instanceof WritePadActivity);
        sign(pad, swip);
        Activity receipt = app.next(20000);
        gone(swip);
        assertTrue(receipt instanceof SuccessPosActivity);
        return receipt;
    }

    /** The last order of a card payment, with its card, state and amount (fen). */
    JSONObject order(String pan, String amount) {
        JSONArray orders = app.backend.table("readerOrders");
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals(pan + "/paid/" + new java.math.BigDecimal(amount).movePointRight(2).intValue(),
                order.getString("cardNo") + "/" + order.getString("state") + "/" + order.getString("amount"));
        return order;
    }

    /** One payment: the card is read, the PIN typed (on the phone when phonePin is given), signed, paid; the receipt shows the backend's order. */
    void pay(String address, boolean search, String amount, String pan, String phonePin) throws Exception {
        Activity receipt = finish(collect(amount, "刷卡", search ? address : null), pan, phonePin);
        final JSONObject order = order(pan, amount);
        app.waitFor("slip upload", () -> order.containsKey("slipSize"));
        assertTrue(AppDriver.texts(receipt).contains(order.getString("referNO")));
        AppDriver.print(receipt);
    }

    void refused(final Activity swip) throws Exception {
        app.waitFor("refusal", () -> "与商家绑定的设备终端号不符".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(swip.isFinishing());
        gone(swip);
    }

    static void click(View root, String text) {
        for (View v : root.getTouchables())
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
    }

    /** The system destroys a finished screen. */
    static void gone(Activity a) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    /** The cardholder signs on the pad; the pad's result goes back to the screen that asked for it. */
    static void sign(Activity pad, Activity caller) {
        View board = ((ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 90, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 60, 0));
        click(pad.findViewById(android.R.id.content), "确定");
        shadowOf(caller).receiveResult(pad.getIntent(), shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }
}
