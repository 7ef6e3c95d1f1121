/*
 * Enables NFC for the host's activity and registers a listener whose onReady sets a flag. It then
 * initialises and resumes NfcDeviceHelper, taps the host's card and waits for the flag. It reads
 * the card, orders 2000, and tries an offline load before payment. It waits up to 10 s for the
 * server's logs to contain the card exchanges, marks the order paid, loads it online and checks
 * the new balance. The card is removed, the helper paused and the server stopped at the end.
 */
package com.privevia.rechargesdk;

import android.os.Bundle;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.entity.RechargeResult;
import com.privevia.rechargesdk.listener.NfcDeviceCallbackListener;
import com.privevia.rechargesdk.manager.NfcDeviceHelper;
import com.privevia.rechargesdk.manager.RechargeLogicHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.etc.NfcCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The SDK's NFC path as it offers it to a caller: NfcDeviceHelper, then RechargeLogicHelper over IsoDep. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcCard.class)
public class NfcRechargeTest {

    @Test
    public void readsAndTopsUpACardOverIsoDep() throws Exception {
        SdkHost host = new SdkHost();
        // NFC is enabled before the helper is initialised and resumed.
        NfcCard.enableNfc(host.activity);
        NfcDeviceHelper nfc = NfcDeviceHelper.getInstance();
        final AtomicReference<Boolean> ready = new AtomicReference<>();
        nfc.addNfcCallBackListener(new NfcDeviceCallbackListener() {
            @Override
            public void onCardDisconnected() {
            }

            @Override
            public void onReady() {
                ready.set(true);
            }

            @Override
            public void onError(int code, String message, Bundle bundle) {
            }
        });
        nfc.init(host.activity);
        nfc.onResume();
        NfcCard.tap(host.activity, host.card);
        // SdkHost.await returns null after 20 s without onReady, and assertTrue then fails while
        // unboxing null.
        assertTrue(SdkHost.await(ready));

        AtomicReference<Object> read = new AtomicReference<>();
        nfc.getCardInformation(SdkHost.<CardInfo_GuoBiao>into(read));
        CardInfo_GuoBiao card = (CardInfo_GuoBiao) SdkHost.await(read);
        // The card number comes back without the 3601 network prefix.
        assertEquals("1901230000012345", card.getCardNo());
        assertEquals(10000, card.getBalance());

        RechargeLogicHelper logic = RechargeLogicHelper.getInstance();
        logic.init(host.activity, nfc, "YOUR_INSTITUTION_CODE");
        AtomicReference<RechargeResult> order = new AtomicReference<>();
        // The order result is awaited inside the next call's arguments, so the order exists before
        // the first load is tried.
        logic.getRechargeOrder(card, "2000", SdkHost.result(order));
        // a load before the money arrived is refused, and the log sent with the refusal holds the card exchanges
        AtomicReference<RechargeResult> early = new AtomicReference<>();
        logic.creditForLoad(card.getCardNo(), "20", SdkHost.await(order).getOrderNo(), false, SdkHost.result(early));
        // Only the early result's arrival is awaited; its contents are not checked.
        SdkHost.await(early);
        long end = System.currentTimeMillis() + 10000;
        // The log can reach the server after the refusal callback, so this polls every 20 ms for
        // up to 10 s.
        while (host.server.logs().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The logs are URL-decoded as UTF-8 before searching, and the raw text is the failure
        // message.
        assertTrue(host.server.logs().toString(), java.net.URLDecoder.decode(host.server.logs().toString(), "UTF-8").contains("nfc send:"));
        assertTrue(host.server.markPaid(order.get().getOrderNo()));
        AtomicReference<RechargeResult> loaded = new AtomicReference<>();
        // Online load once the server has the order marked paid.
        logic.creditForLoad(card.getCardNo(), "20", order.get().getOrderNo(), true, SdkHost.result(loaded));
        assertEquals("圈存成功", SdkHost.await(loaded).getMessage());
        // 10000 + 2000 = 12000.
        assertEquals(12000, host.card.getBalance());
        NfcCard.remove(host.card);
        nfc.onPause();
        host.close();
    }
}
