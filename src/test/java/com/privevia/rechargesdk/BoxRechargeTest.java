/*
 * Before each test, a BoxDevice holding the host's card is installed behind a GattBox.
 * BtDeviceHelper is initialised, the main looper is run so the service binding arrives, the box is
 * connected, and RechargeLogicHelper is set up over that helper. After each test, the helper
 * disconnects and is destroyed, the box stops and the server stops. The private helpers turn each
 * callback API into a blocking call through AtomicReference and SdkHost.await. The tests cover
 * reading the card, a paid top-up, a paid order left unloaded, and an amount the server refuses.
 */
package com.privevia.rechargesdk;

import android.os.Looper;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.entity.RechargeResult;
import com.privevia.rechargesdk.manager.BtDeviceHelper;
import com.privevia.rechargesdk.manager.RechargeLogicHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.etc.BoxDevice;
import standin.etc.GattBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's jobs through the Bluetooth box: connect, read the card, limits, top-up, pending order. */
@RunWith(RobolectricTestRunner.class)
public class BoxRechargeTest {
    private SdkHost host;
    private GattBox gattBox;
    /**
     * Both helpers come from getInstance, so the same objects may serve every test; close tears
     * them down after each one.
     */
    private final BtDeviceHelper helper = BtDeviceHelper.getInstance();
    private final RechargeLogicHelper logic = RechargeLogicHelper.getInstance();

    @Before
    public void connect() throws Exception {
        host = new SdkHost();
        BoxDevice box = new BoxDevice("ETC-BOX", "00:11:22:33:44:55", "BX0001");
        box.insertCard(host.card);
        gattBox = GattBox.install(RuntimeEnvironment.getApplication(), box);
        AtomicReference<Object> init = new AtomicReference<>();
        helper.init(host.activity, SdkHost.into(init));
        assertEquals("初始化成功", SdkHost.await(init));
        shadowOf(Looper.getMainLooper()).idle(); // the service binding arrives
        AtomicReference<Object> connected = new AtomicReference<>();
        helper.connectDevice(box.getAddress(), 21000, SdkHost.into(connected));
        assertEquals("success", SdkHost.await(connected));
        logic.init(host.activity, helper, "YOUR_INSTITUTION_CODE");
    }

    @After
    public void close() {
        // Disconnects before onDestory, and only then stops the box and the server they talk to.
        helper.disConnectDevice();
        helper.onDestory();
        gattBox.stop();
        host.close();
    }

    private CardInfo_GuoBiao readCard() throws InterruptedException {
        AtomicReference<Object> read = new AtomicReference<>();
        // The type witness makes the callback typed for the card while the reference holds Object;
        // a failure arrives as a "code:message" String, so the cast below would throw
        // ClassCastException.
        helper.getCardInformation(SdkHost.<CardInfo_GuoBiao>into(read));
        return (CardInfo_GuoBiao) SdkHost.await(read);
    }

    private RechargeResult order(CardInfo_GuoBiao card, String amount) throws InterruptedException {
        AtomicReference<RechargeResult> result = new AtomicReference<>();
        // SdkHost.result negates the code on failure, so a negative code means onFailure was
        // called.
        logic.getRechargeOrder(card, amount, SdkHost.result(result));
        return SdkHost.await(result);
    }

    private RechargeResult load(CardInfo_GuoBiao card, String amount, String orderNo, boolean online) throws InterruptedException {
        AtomicReference<RechargeResult> result = new AtomicReference<>();
        logic.creditForLoad(card.getCardNo(), amount, orderNo, online, SdkHost.result(result));
        return SdkHost.await(result);
    }

    @Test
    public void readsCardNumberAndBalance() throws Exception {
        CardInfo_GuoBiao card = readCard();
        // Network number 3601 followed by the 16-digit card number gives the 20 digits; the
        // balance is the 10000 the card was created with.
        assertEquals("36011901230000012345", card.getNetworkNo() + card.getCardNo());
        assertEquals(10000, card.getBalance());
    }

    @Test
    public void paidTopUpIsLoadedOntoTheCard() throws Exception {
        CardInfo_GuoBiao card = readCard();
        // The order is for 5000 in the card's balance units; code 0 means onSuccess.
        RechargeResult order = order(card, "5000");
        assertEquals(0, order.getCode());
        assertTrue(host.server.markPaid(order.getOrderNo()));
        // the screen passes yuan; the load takes the amount paid from the server
        RechargeResult loaded = load(card, "50", order.getOrderNo(), true);
        assertEquals("圈存成功", loaded.getMessage());
        // Checks both the card object inside the box and a fresh read through the helper: 10000 +
        // 5000 = 15000.
        assertEquals(15000, host.card.getBalance());
        assertEquals(15000, readCard().getBalance());
    }

    @Test
    public void pendingPaidOrderIsLoaded() throws Exception {
        CardInfo_GuoBiao card = readCard();
        // The first order of 3000 is paid but never loaded.
        assertTrue(host.server.markPaid(order(card, "3000").getOrderNo()));
        RechargeResult pending = order(card, "10");
        // Asking for 10 instead returns code 101 with the paid order's amount and number, and
        // loading those offline brings the balance to 10000 + 3000 = 13000, not 10000 + 10.
        assertEquals(101, pending.getCode());
        RechargeResult loaded = load(card, pending.getAmount(), pending.getOrderNo(), false);
        assertEquals(0, loaded.getCode());
        assertEquals(13000, host.card.getBalance());
    }

    @Test
    public void amountAboveTheServersLimitIsRefused() throws Exception {
        RechargeResult result = order(readCard(), "490001");
        // -302 is failure code 302, negated by SdkHost.result.
        assertEquals(-302, result.getCode());
        assertEquals("充值金额大于圈存上限", result.getMessage());
    }
}
