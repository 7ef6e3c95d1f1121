/*
 * Drives the Mine tab's saved-cards screen the way a person would, against the in-memory backend
 * that CardSteps sets up for each test's own member. Each test opens the cards screen from tab 3,
 * then polls with app.waitFor until the fragments' lists, dialogs or backend rows reach the
 * expected state, because the screens load on other threads. Screens opened for a result are
 * started by hand through CardSteps.forResult and answered with giveBack, so those two calls must
 * stay paired in that order. The debit-card test walks the scan flow twice, once with the bank
 * named in the image and once picking the bank by hand.
 */
package com.ralvano.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.bean.BankBean;
import com.ralvano.app.fragments.Fragment_debitCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Saved cards from the Mine tab: the list, main card, deletion, adding a debit card by scan and a credit card by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Returns null both when no matching fragment has a view and when its list has no adapter yet,
     * so callers can poll on null until the card list has loaded; when debit is false the first
     * other fragment with a view is taken.
     */
    private static ListView list(Activity cards, boolean debit) {
        for (Fragment f : ((FragmentActivity) cards).getSupportFragmentManager().getFragments()) {
            if (debit == f instanceof Fragment_debitCard && f.getView() != null) {
                ListView lv = f.getView().findViewById(R.id.fragment_lv);
                return lv.getAdapter() == null ? null : lv;
            }
        }
        return null;
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so clicks on it run the adapter's
     * listeners for that position; the list must already be loaded, since a null from list() fails
     * here.
     */
    private static View row(Activity cards, boolean debit, int i) {
        ListView lv = list(cards, debit);
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Picks the first bank or branch whose name holds the words, in the list the screen opened. */
    private static boolean lookedUp(Activity add) {
        // True only once a dialog that was opened on the add screen itself has closed, which marks
        // the end of the bank lookup started from the scanned image.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        return loading != null && !loading.isShowing() && ((android.content.ContextWrapper) loading.getContext()).getBaseContext() == add;
    }

    /**
     * Scans the bank or branch list from the top and picks the first name containing the words;
     * the words must occur in some name, otherwise the index runs past the list. The pick is then
     * handed back with the request code that forResult recorded.
     */
    private static void pick(CardSteps s, Activity caller, String words) throws Exception {
        final Activity banks = s.forResult(caller);
        s.app.waitFor("banks", () -> ((ListView) banks.findViewById(R.id.lv_bank)).getCount() > 0);
        ListView lv = banks.findViewById(R.id.lv_bank);
        int i = 0;
        while (!((BankBean) lv.getAdapter().getItem(i)).getName().contains(words)) {
            i++;
        }
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        s.giveBack(caller, banks);
    }

    @Test
    public void manageSavedCards() throws Exception {
        final CardSteps s = new CardSteps("13900000101");
        // The first debit card starts as main ("1"), the second as not main ("0"); the credit card
        // has no main flag.
        final JSONObject first = s.card("debitCards", "101", "6227001234560101", "1");
        final JSONObject second = s.card("debitCards", "102", "6228481234560102", "0");
        final JSONObject credit = s.card("creditCards", "103", "4367421234560103", "");
        s.home(3).findViewById(R.id.llKpgl).performClick();
        final Activity cards = s.app.next(10000);
        // Both counts are read from the live list, so this waits until the adapter is set and both
        // rows are loaded.
        s.app.waitFor("both debit cards", () -> list(cards, true) != null && list(cards, true).getCount() == 2);
        // The list masks the number to its first and last four digits: 6228481234560102 shows as
        // "6228 **** **** 0102".
        assertTrue(AppDriver.texts(cards).contains("6228 **** **** 0102"));
        // the second card becomes the main one
        row(cards, true, 1).findViewById(R.id.tv_setMainCard).performClick();
        // Setting the main card is checked in the backend rows, which must swap both flags.
        s.app.waitFor("main card moved", () -> "1".equals(second.getString("main")) && "0".equals(first.getString("main")));
        // the first card, no longer main, is deleted and unbound
        s.app.waitFor("the first card deletable", () -> list(cards, true) != null
                && row(cards, true, 0).findViewById(R.id.im_deleat).getVisibility() == View.VISIBLE);
        // The dialog's confirm button sends the unbinding; the toast confirms it and the row must
        // be gone from the table.
        row(cards, true, 0).findViewById(R.id.im_deleat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("解绑成功", s.toast());
        assertTrue(!s.app.backend.table("debitCards").contains(first));
        // on the credit tab the credit card is deleted
        cards.findViewById(R.id.btn_creditCard).performClick();
        s.app.waitFor("credit card", () -> list(cards, false) != null && list(cards, false).getCount() == 1);
        row(cards, false, 0).findViewById(R.id.im_deleat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        s.app.waitFor("credit card deleted", () -> !s.app.backend.table("creditCards").contains(credit));
    }

    @Test
    public void addDebitCardByScan() throws Exception {
        final CardSteps s = new CardSteps("13900000102");
        Activity home = s.home(3);
        // the second card's image shows no bank name: the person picks the bank from the list
        String[][] scans = {{"6228481234561021_农业银行", "103", ""}, {"6227001234561022", "105", "建设银行"}};
        for (String[] scan : scans) {
            File image = new File(System.getProperty("java.io.tmpdir"), scan[0] + ".png");
            // A blank 86x54 RGB image is enough; only the file name carries the card data the test
            // relies on.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(86, 54, 1), "png", image);
            image.deleteOnExit();
            // The system property points the card-recognition step at this image, and it is
            // cleared after the loop so later tests are unaffected.
            System.setProperty("turui.ocr.image", image.getPath());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second passes between taps
            home.findViewById(R.id.llKpgl).performClick();
            Activity cards = s.app.next(10000);
            cards.findViewById(R.id.btn_addCard).performClick();
            final Activity holder = s.forResult(cards);
            s.app.waitFor("holder", () -> CardSteps.text(holder, R.id.tv_name).equals("王芳"));
            holder.findViewById(R.id.btn_sure).performClick();
            // The holder screen opens a second screen for a result, which is handed back unchanged
            // so the flow moves on to the add screen.
            s.giveBack(holder, s.forResult(holder));
            final Activity add = s.app.next(5000);
            // an image with no bank name shows no bank once the lookup's loading closes
            s.app.waitFor("bank of the card", () -> scan[2].isEmpty() ? !CardSteps.text(add, R.id.tv_cardname).isEmpty() : lookedUp(add));
            if (!scan[2].isEmpty()) {
                assertEquals("", CardSteps.text(add, R.id.tv_cardname));
                add.findViewById(R.id.rl_select_bank).performClick();
                pick(s, add, scan[2]);
            }
            CardSteps.type(add, R.id.ed_phone_num, "13900000102");
            add.findViewById(R.id.btn_ok).performClick();
            // Saving before a branch is chosen is refused with this toast, which is what makes the
            // branch search below necessary.
            assertEquals("请选择支行", s.toast());
            CardSteps.type(add, R.id.ed_search, "南昌");
            add.findViewById(R.id.iv_j2).performClick();
            pick(s, add, "南昌");
            add.findViewById(R.id.btn_ok).performClick();
            assertEquals("添加成功", s.toast());
            JSONObject card = (JSONObject) s.app.backend.table("debitCards").get(s.app.backend.table("debitCards").size() - 1);
            // The first 16 characters of the file name are the card number, so the suffix "_农业银行"
            // is dropped from the first scan.
            assertEquals(scan[0].substring(0, 16), card.getString("cardno"));
            assertEquals(scan[1], card.getString("bankCode"));
            assertTrue(card.getString("branch").contains("南昌"));
            // Finishing the cards screen lets the next run open a new one with a fresh list.
            cards.finish();
        }
        System.clearProperty("turui.ocr.image");
    }

    @Test
    public void addCreditCardRefusingDebit() throws Exception {
        CardSteps s = new CardSteps("13900000103");
        s.home(3).findViewById(R.id.llKpgl).performClick();
        Activity cards = s.app.next(10000);
        cards.findViewById(R.id.btn_creditCard).performClick();
        cards.findViewById(R.id.btn_addCard).performClick();
        final addCreditCardActivity add = (addCreditCardActivity) s.app.next(5000);
        CardSteps.type(add, R.id.ed_name, "王芳");
        CardSteps.type(add, R.id.ed_idnum, "360102199003033456");
        CardSteps.type(add, R.id.ed_cardno, "6227001234560301");
        CardSteps.type(add, R.id.ed_cvn2, "321");
        CardSteps.type(add, R.id.ed_yxq, "0931");
        CardSteps.type(add, R.id.ed_phone, "13900000103");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入验证码!", s.toast());
        // The log size is taken before the request, so smsCode waits for a message sent after this
        // point.
        int log = s.app.backend.log.size();
        add.findViewById(R.id.tv_getcode).performClick();
        final String code = s.smsCode("13900000103", log);
        // The code is typed only after the screen has stored the code's reply, since the submit
        // check compares against that reply.
        s.app.waitFor("the code's reply", () -> code.equals(add.result_smsm_code));
        CardSteps.type(add, R.id.ed_code, code);
        add.findViewById(R.id.btn_sure).performClick();
        // The first number is refused as a debit card; only the number is changed and the same
        // code is reused.
        assertEquals("不支持借记卡", s.toast());
        CardSteps.type(add, R.id.ed_cardno, "6225881234560302");
        add.findViewById(R.id.btn_sure).performClick();
        assertTrue(s.toast().startsWith("添加成功")); // "添加成功" and "添加成功!" both come
        JSONObject card = (JSONObject) s.app.backend.table("creditCards").get(s.app.backend.table("creditCards").size() - 1);
        assertEquals("6225881234560302", card.getString("cardno"));
        assertEquals("13900000103", card.getString("owner"));
    }
}
