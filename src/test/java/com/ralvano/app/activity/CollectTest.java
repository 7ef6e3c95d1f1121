/*
 * Exercises the Collect tab (tab 1) for a member created by CardSteps: a wallet QR collection that
 * declines the POS reader, a card-not-present credit payment, and buying a rate plan. Each test
 * reads the outcome twice, from the screens the app shows and from the rows the in-memory backend
 * writes (qrOrders, records, planOrders). The keypad and dialogs are driven by view ids and button
 * texts, and every wait on work done off the main thread goes through app.waitFor.
 * HomeFragment.mBean, the loaded rates, must be non-null before a payment screen is used.
 */
package com.ralvano.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.bean.PayFeeBean;
import com.ralvano.app.fragments.HomeFragment;
import com.ralvano.app.service.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/** Collecting money on the Collect tab: QR code without a reader, card-not-present payment, buying a rate plan. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Indexed by digit value, so KEYS[c - '0'] is the key for characters '0' to '9'; amounts may
     * hold only digits and '.'.
     */
    private static final int[] KEYS = {R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6,
            R.id.iv_7, R.id.iv_8, R.id.iv_9};

    /** Taps an amount on the Collect tab's keypad. */
    private static void keyIn(Activity home, String amount) {
        for (char c : amount.toCharArray()) {
            home.findViewById(c == '.' ? R.id.iv_point : KEYS[c - '0']).performClick();
        }
    }

    /** Answers the latest dialog with the button that says so. */
    private static void answer(CardSteps s, final String button) throws Exception {
        // The search matches any text containing the button's words, so non-exact matches are
        // removed each poll; this keeps "是" from picking a longer text that merely contains it.
        final ArrayList<View> found = new ArrayList<View>();
        s.app.waitFor("a dialog with " + button, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                d.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
            }
            for (int i = found.size() - 1; i >= 0; i--) {
                if (!((TextView) found.get(i)).getText().toString().equals(button)) {
                    found.remove(i);
                }
            }
            return !found.isEmpty();
        });
        found.get(0).performClick();
    }

    @Test
    public void collectByQrWithoutReader() throws Exception {
        CardSteps s = new CardSteps("13900000201");
        s.card("debitCards", "201", "6227001234560201", "1");
        // Each run holds the page label, the pager item to show, the amount, the QR screen's
        // title, the backend channel and the amount received after fees as the screen shows it.
        String[][] runs = {{"支付宝收款", "1000", "120", "支付宝支付", "alipay", "119.54"},
                {"微信收款", "1001", "35.5", "微信支付", "wechat", "35.37"}};
        for (String[] run : runs) {
            Activity home = s.home(1);
            // shown returns the parent of the label's view, and that view's parent is the pager
            // holding the payment pages.
            ViewPager pager = (ViewPager) CardSteps.shown(home, "刷卡收款", true).getParent();
            pager.setCurrentItem(Integer.parseInt(run[1]));
            keyIn(home, run[2]);
            s.app.waitFor("rates", () -> HomeFragment.mBean != null);
            CardSteps.shown(home, run[0], true).performClick();
            // "否" declines fetching the QR through a POS device, so the QR is made on the phone.
            answer(s, "否");
            final Activity qr = s.app.next(5000);
            assertEquals(run[3], CardSteps.text(qr, R.id.tv_title_51));
            assertEquals(run[5], CardSteps.text(qr, R.id.tv_realmoney));
            s.app.waitFor("the QR code", () -> ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable() != null);
            qr.findViewById(R.id.tv_qrpay).performClick();
            // The toast names the wallet with "收款" removed from the label, e.g. "支付宝收款" gives
            // "保存成功，请进入支付宝完成支付".
            assertEquals("保存成功，请进入" + run[0].replace("收款", "") + "完成支付", ShadowToast.getTextOfLatestToast());
            assertTrue(new File(AppUtil.getPicPath(qr), AppUtil.CODE_IMG_NAME).length() > 0);
            JSONArray orders = s.app.backend.table("qrOrders");
            JSONObject order = orders.getJSONObject(orders.size() - 1);
            assertEquals(run[4], order.getString("channel"));
            // The amount is stored as typed, so "35.5" stays "35.5", not "35.50".
            assertEquals(run[2], order.getString("amount"));
            assertEquals("13900000201", order.getString("owner"));
        }
    }

    @Test
    public void payWithCreditCardNotPresent() throws Exception {
        CardSteps s = new CardSteps("13900000202");
        s.card("debitCards", "202", "6227001234560202", "1");
        JSONObject credit = s.card("creditCards", "203", "6225881234560203", "");
        s.home(1);
        s.app.waitFor("rates", () -> HomeFragment.mBean != null);
        PayFeeBean fee = HomeFragment.mBean;
        for (String amount : new String[]{"500", "1200"}) {
            // what the Collect tab hands the confirmation screen for the chosen credit card
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WkfinalPayActivity.class);
            intent.putExtra("lkey", s.member.getString("lkey"));
            intent.putExtra("shopno", "");
            // These extras copy what the Collect tab passes for the chosen credit card, so the
            // confirmation screen opens directly without going through the tab.
            intent.putExtra("wk_dvalue", fee.getWukaFeeValue());
            intent.putExtra("transamount", amount);
            // The received amount is the amount minus the percentage fee, two decimals: with a fee
            // of 0.6, 500 gives 0.994 × 500 = 497.00.
            intent.putExtra("factamount", new DecimalFormat("0.00").format(
                    (1 - Double.parseDouble(fee.getWukaFee()) / 100) * Double.parseDouble(amount)));
            intent.putExtra("wk_bank_name", credit.getString("cardname"));
            intent.putExtra("wk_img_url", credit.getString("cardimg"));
            intent.putExtra("wk_mobile", credit.getString("mobile"));
            intent.putExtra("wk_idno", credit.getString("idNum"));
            intent.putExtra("wk_uname", credit.getString("cardholder"));
            intent.putExtra("wk_credit_num", credit.getString("cardno"));
            intent.putExtra("jump_to_addcredit_card", 404);
            final Activity pay = s.app.start(WkfinalPayActivity.class, intent);
            // The settlement card is the member's main debit card, shown as bank name and last
            // four digits: 6227001234560202 gives "建设银行(0202)".
            s.app.waitFor("the settlement card", () -> CardSteps.text(pay, R.id.tv_bankname).equals("建设银行(0202)"));
            pay.findViewById(R.id.tv_getcode).performClick();
            // Asking for a code before the CVN is filled is refused, so the CVN and expiry are
            // typed first.
            assertEquals("请正确输入卡背面末三位!", s.toast());
            CardSteps.type(pay, R.id.ed_cvn, "123");
            CardSteps.type(pay, R.id.ed_expdate, "0930");
            int log = s.app.backend.log.size();
            pay.findViewById(R.id.tv_getcode).performClick();
            String code = s.smsCode("13900000202", log);
            assertEquals("获取验证码成功!", s.toast());
            CardSteps.type(pay, R.id.ed_code, code);
            pay.findViewById(R.id.btn_sure).performClick();
            Activity receipt = s.app.next(10000);
            assertTrue(receipt instanceof SuccessPosActivity);
            // The receipt shows the amount with two decimals, e.g. "500" shows as "500.00元".
            assertTrue(AppDriver.texts(receipt).contains(String.format("%.2f元", Double.parseDouble(amount))));
            JSONArray records = s.app.backend.table("records");
            JSONObject record = records.getJSONObject(records.size() - 1);
            assertEquals(amount, record.getString("amount"));
            assertEquals("13900000202", record.getString("owner"));
        }
    }

    @Test
    public void buyRatePlan() throws Exception {
        CardSteps s = new CardSteps("13900000203");
        Activity home = s.home(1);
        ((ViewPager) CardSteps.shown(home, "刷卡收款", true).getParent()).setCurrentItem(999);
        // The upgrade offer is hidden at first, so the test waits until the page change makes it
        // visible.
        s.app.waitFor("the upgrade offer", () -> home.findViewById(R.id.tv_cplb).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.tv_cplb).performClick();
        final Activity plans = s.app.next(10000);
        s.app.waitFor("plans", () -> CardSteps.text(plans, R.id.payAmount).equals("99元"));
        plans.findViewById(R.id.goToPay).performClick();
        // With no cashier in place the payment fails, yet the order is still written with the
        // first plan's price.
        assertEquals("支付失败", s.toast());
        JSONArray orders = s.app.backend.table("planOrders");
        assertEquals("99.00", orders.getJSONObject(orders.size() - 1).getString("price"));
        // the second plan, paid at a cashier the test puts in place
        ListView list = plans.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("199元", CardSteps.text(plans, R.id.payAmount));
        // The cashier is static, so it is reset in finally to keep it out of other tests; it
        // returns "9000" only for an order of 199.00.
        PayTask.cashier = new PayTask.Cashier() {
            public String pay(Map<String, String> order) {
                return "199.00".equals(order.get("total_amount")) ? "9000" : "4000";
            }
        };
        try {
            plans.findViewById(R.id.goToPay).performClick();
            Activity bought = s.app.next(10000);
            // A completed purchase opens a screen showing the plan's value.
            assertEquals("30元", CardSteps.text(bought, R.id.tv_name));
        } finally {
            PayTask.cashier = null;
        }
        plans.findViewById(R.id.tv_quota_detail).performClick();
        Activity quota = s.app.next(5000);
        // The quota detail opened from the plans screen reports the quota as sufficient, with the
        // backend's limit of 50000.
        assertEquals("当前额度充足", CardSteps.text(quota, R.id.tv_state));
        assertEquals("50000", CardSteps.text(quota, R.id.tv_quota));
    }
}
