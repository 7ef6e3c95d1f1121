/*
 * Runs the credit-line flows from Home's Mine tab for one seeded member: a new EtcSteps for that
 * member is built before each test, and EtcSteps.restore runs after each. Each test first reads a
 * balance from the screen, then drives repayment or driver binding through the screens. It then
 * reopens the balance screen and compares the new figure with the first reading. Waits poll
 * EtcSteps.loading to know when a screen's data has arrived, and the toast a tap produces is what
 * gets compared.
 */
package com.ralvano.app.activity.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.ralvano.app.AppDriver;
import com.ralvano.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The credit line: bills and repayment, balances, records, drivers and the balance given to them (Mine tab). */
@RunWith(RobolectricTestRunner.class)
public class EtcCreditTest {

    private EtcSteps s;

    @Before
    public void login() throws Exception {
        s = new EtcSteps("13800000001");
    }

    @After
    public void restore() {
        // Runs after every test, pass or fail, so whatever EtcSteps.restore resets is reset before
        // the next test.
        EtcSteps.restore();
    }

    /** The two loans of the current bill: one repaid on its row, the other with the bill; paying again is refused. */
    @Test
    public void repayBill() throws Exception {
        Activity mine = s.home(3);
        Activity repay = s.open(mine, R.id.repayTap);
        s.app.waitFor("balances", () -> !EtcSteps.loading());
        // The free balance before repaying; the last check expects it to rise by both loans.
        double free = Double.parseDouble(EtcSteps.text(repay, R.id.repayYuE));
        Activity bills = s.open(repay, R.id.btn_toPayetc);
        Activity bill = s.open(bills, R.id.benjinhuankuan);
        s.app.waitFor("bill", () -> !EtcSteps.loading());
        ListView rows = bill.findViewById(R.id.repayBenList);
        assertEquals(2, rows.getAdapter().getCount());
        // Repays the first loan through its row's huankuan button, the row view built straight
        // from the adapter.
        assertEquals("还款成功", pay(s.open(rows.getAdapter().getView(0, null, rows).findViewById(R.id.huankuan))));
        // Reopening the bill reloads the list; the repaid loan is gone, leaving one row.
        bill = s.open(bills, R.id.benjinhuankuan);
        s.app.waitFor("bill", () -> !EtcSteps.loading());
        assertEquals(1, ((ListView) bill.findViewById(R.id.repayBenList)).getAdapter().getCount());
        assertEquals("还款成功", pay(s.open(bill, R.id.qunbuhuankuan)));
        // Paying the whole bill a second time is refused with 该账单已还清.
        assertEquals("该账单已还清", pay(s.open(bill, R.id.qunbuhuankuan)));
        repay = s.open(mine, R.id.repayTap);
        s.app.waitFor("balances", () -> !EtcSteps.loading());
        // The two loans, 80 and 150, return to the free balance: 1000 before would read 1230
        // after.
        assertEquals(free + 80 + 150, Double.parseDouble(EtcSteps.text(repay, R.id.repayYuE)), 0.001);
        Activity records = s.open(repay, R.id.tv_right);
        s.app.waitFor("records", () -> AppDriver.texts(records).contains("主动还款"));
    }

    private String pay(Activity repay) throws Exception {
        // btn_sure is tapped only once the screen shows a card number.
        s.app.waitFor("card", () -> EtcSteps.text(repay, R.id.tv_cardID).length() > 0);
        return s.submit(repay.findViewById(R.id.btn_sure));
    }

    /** A second driver is found and bound, given 500 from the credit line; the first is unbound on long press, its grant kept. */
    @Test
    public void drivers() throws Exception {
        Activity mine = s.home(3);
        Activity balance = s.open(mine, R.id.mybalance);
        s.app.waitFor("balances", () -> !EtcSteps.loading());
        double free = Double.parseDouble(EtcSteps.text(balance, R.id.balanceFenbPei));
        // Opens the driver list, then its tv_right, which opens the add-driver screen.
        Activity add = s.open(s.open(balance, R.id.btn_toFenPei), R.id.tv_right);
        // A number that finds no driver is refused with the phone-number toast.
        assertEquals("请输入正确的手机号", s.toastOf(() -> query(add, "13900000009")));
        query(add, "13900000004");
        RecyclerView found = add.findViewById(R.id.suggestions_list);
        // Exactly one suggestion must appear before it is tapped and the binding is confirmed in
        // the dialog.
        s.app.waitFor("driver", () -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        s.app.idle();
        assertEquals("绑定成功", s.submit(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)));
        Activity drivers = s.open(balance, R.id.btn_toFenPei);
        RecyclerView list = drivers.findViewById(R.id.search_results_list);
        s.app.waitFor("drivers", () -> list.getChildCount() == 2);
        // The newly bound driver is the second row; its shouxin2 opens the grant screen.
        Activity grant = s.open(list.getChildAt(1).findViewById(R.id.shouxin2));
        assertEquals("赵敏", EtcSteps.text(grant, R.id.sijiname));
        // Submitting with no amount is refused with 请输入授信金额!.
        assertEquals("请输入授信金额!", s.submit(grant.findViewById(R.id.btn_register2)));
        EtcSteps.type(grant, R.id.shouxinedu, "500");
        assertEquals("授信成功", s.submit(grant.findViewById(R.id.btn_register2)));
        // Long-pressing the first row opens the unbind dialog.
        list.getChildAt(0).performLongClick();
        s.app.idle();
        assertEquals("解绑成功", s.submit(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)));
        s.app.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        balance = s.open(mine, R.id.mybalance);
        s.app.waitFor("balances", () -> !EtcSteps.loading());
        // 500 given to the new driver, the unbound driver's 300 back
        assertEquals(free - 500 + 300, Double.parseDouble(EtcSteps.text(balance, R.id.balanceFenbPei)), 0.001);
        // The bound driver's phone still appears in the backend's groups table.
        assertTrue(s.app.backend.table("groups").toString().contains("13900000004"));
        // 授信记录 keeps both grants as they were made, the unbound driver's 300 too
        Activity grants = s.open(balance, R.id.tv_right);
        s.app.waitFor("grants", () -> AppDriver.texts(grants).containsAll(java.util.Arrays.asList("-300.00", "-500.00")));
    }

    /** Types a phone number into the floating search bar as a person would. */
    private static void query(Activity add, String phone) {
        android.widget.EditText bar = add.findViewById(R.id.search_bar_text);
        // Focuses the bar before setting its text, as typing would.
        bar.requestFocus();
        bar.setText(phone);
    }
}
