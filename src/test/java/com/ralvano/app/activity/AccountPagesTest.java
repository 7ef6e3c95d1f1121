/*
 * Walks the Mine tab's secondary screens under Robolectric: trade records after a card sale,
 * device orders, points, the enterprise credit application, the category picker and two success
 * screens. Tests build on CardReaderTest and CardSteps. A CardSteps is made with a phone number,
 * and its home(3) opens Home on the Mine tab. The card sale runs CardReaderTest's setUp, present
 * and pay in that order. Data a screen should show is put into the backend tables before the
 * screen opens, and what a screen sends is read back from those tables afterwards.
 */
package com.ralvano.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.bean.Mcc;
import com.ralvano.app.view.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.ReaderDevice;

/** The Mine tab's records, orders, points and enterprise credit application; the category picker and success screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    /**
     * Gives -1 while the list has no adapter, so a waitFor on a positive count keeps polling until
     * the list is loaded instead of failing on null.
     */
    private static int count(Activity a, int list) {
        ListView lv = a.findViewById(list);
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    @Test
    public void recordsOrdersAndPoints() throws Exception {
        // a sale just made on the Newland reader: the records list it, its row opens the signed slip
        CardReaderTest sale = new CardReaderTest();
        // This instance is not run by JUnit, so setUp is called by hand; it prepares sale.app,
        // which the first half of the test uses.
        sale.setUp();
        // The reader serial is a static field, so it is set before the card is presented and the
        // sale is made.
        ReaderDevice.serial = "STANDIN00000001";
        CardReaderTest.present(ReaderDevice.SWIPE, CardReaderTest.CARD1, "123456");
        // The sale of 36.8 is expected in the records list formatted with two decimals as 36.80.
        sale.pay(CardReaderTest.ME, true, "36.8", CardReaderTest.CARD1, null);
        final Activity mine = sale.app.start(HomeActivity.class);
        ((BottomBar) mine.findViewById(R.id.bb)).changeTab(3);
        sale.app.idle();
        mine.findViewById(R.id.llJyjl).performClick();
        final Activity records = sale.app.next(10000);
        sale.app.waitFor("records", () -> AppDriver.texts(records).contains("36.80"));
        ((View) CardSteps.shown(records, "36.80", false).getParent()).findViewById(R.id.item).performClick();
        final Activity slip = sale.app.next(10000);
        assertTrue(slip instanceof SignPicture);
        sale.app.waitFor("the slip", () -> ((ImageView) slip.findViewById(R.id.signImage)).getDrawable() != null);

        CardSteps s = new CardSteps("13900000301");
        // One order owned by this member is seeded before Home opens, so the orders list should
        // hold exactly one row, shown with the waiting-for-payment status.
        s.app.backend.table("deviceOrders").add(JSONObject.parseObject("{owner:'13900000301',amount:'198.00',"
                + "mposNumber:'1',isPay:'3',phone:'13900000301',address:'南昌市青山湖区1号',name:'王芳',orderTime:'2026-12-09 09:00:00'}"));
        final Activity home = s.home(3);
        home.findViewById(R.id.my_order).performClick();
        final Activity orders = s.app.next(10000);
        s.app.waitFor("orders", () -> count(orders, R.id.my_order_list) == 1);
        assertTrue(AppDriver.texts(orders).contains("等待支付"));
        // The points screen's name is checked against the User preferences, so the test first
        // waits until the profile load has stored the name there.
        s.app.waitFor("the profile", () -> "王芳".equals(home.getSharedPreferences("User", 0).getString("userName", null)));
        // Runs main-looper work due within the next second before the points screen is opened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.integation).performClick();
        assertEquals("王芳", CardSteps.text(s.app.next(10000), R.id.intName));
    }

    /** My orders before any sign-in: the server knows no such user, and the screen says so instead of loading on. */
    @Test
    public void myOrdersWithoutASignInSayWhy() throws Exception {
        // A driver with no stored login, so the orders request goes out for a user the server does
        // not know.
        AppDriver app = new AppDriver();
        Activity home = app.start(HomeActivity.class);
        ((BottomBar) home.findViewById(R.id.bb)).changeTab(3);
        app.idle();
        home.findViewById(R.id.my_order).performClick();
        app.next(10000);
        // The loading dialog closing marks the reply as handled; only then is the latest toast
        // read.
        app.waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterpriseCreditApplication() throws Exception {
        final CardSteps s = new CardSteps("13900000302");
        final Activity home = s.home(3);
        home.findViewById(R.id.shouxinshenqing).performClick();
        final Activity apply = s.app.next(10000);
        // The submit button gets its listener only after the current application state has loaded,
        // so an earlier click would do nothing.
        s.app.waitFor("the application state", () -> apply.findViewById(R.id.btn_sure).hasOnClickListeners());
        apply.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入正确的金额", s.toast());
        CardSteps.type(apply, R.id.etCarEngine, "200000");
        CardSteps.type(apply, R.id.etduohang, "运输公司，车辆20台");
        apply.findViewById(R.id.btn_sure).performClick();
        s.app.waitFor("under review", () -> CardSteps.text(apply, R.id.btn_sure).equals("审核中..."));
        // The last row of creditApplies is the one just sent; it holds the amount as typed,
        // 200000, while the reopened screen shows 200000.00.
        JSONObject sent = s.app.backend.table("creditApplies").getJSONObject(s.app.backend.table("creditApplies").size() - 1);
        assertEquals("13900000302", sent.getString("owner"));
        assertEquals("200000", sent.getString("creditNum"));
        // opened again, the application shows read only
        home.findViewById(R.id.shouxinshenqing).performClick();
        // Reopening loads the stored application, so the button shows the under-review text and
        // the amount comes back with two decimals.
        final Activity again = s.app.next(10000);
        s.app.waitFor("under review", () -> CardSteps.text(again, R.id.btn_sure).equals("审核中..."));
        assertEquals("200000.00", CardSteps.text(again, R.id.etCarEngine));
    }

    @Test
    public void categoryPickerAndSuccessScreens() throws Exception {
        CardSteps s = new CardSteps("13900000303");
        final Activity picker = s.app.start(ProductListActivity.class);
        // Six categories must load; the row at position 2 is then clicked and confirmed in the
        // dialog.
        s.app.waitFor("categories", () -> count(picker, R.id.lv) == 6);
        ListView lv = picker.findViewById(R.id.lv);
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm).performClick();
        // The picker hands back its choice as a result: RESULT_OK plus the picked Mcc serialized
        // under mccBean.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("加油站", ((Mcc) shadowOf(picker).getResultIntent().getSerializableExtra("mccBean")).getMccName());
        // Both success screens are started directly with no extras and show the same title.
        Activity done = s.app.start(SuccessDialogActivity.class);
        assertEquals("交易成功", CardSteps.text(done, R.id.tv_title_51));
        done.findViewById(R.id.btn_index).performClick();
        assertTrue(done.isFinishing());
        assertEquals("交易成功", CardSteps.text(s.app.start(WKSKSuccessActivity.class), R.id.tv_title_51));
    }
}
