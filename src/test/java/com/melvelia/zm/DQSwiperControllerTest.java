/*
 * Sets up ReaderDevice with a serial, a swiped card's track data and a PIN. It then drives the
 * controller through connect, device info, master key, working keys, swipe, PIN entry and QR
 * display. A dynamic-proxy listener stores each callback's arguments under the method's name.
 * await polls that map while running the main looper, so each step waits for its callback before
 * the next starts. Key material is checked locally with two-key triple DES helpers: check values,
 * working keys encrypted under the TMK, and decryption of the returned PIN block.
 */
package com.melvelia.zm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvelia.common.ByteUtils;
import com.melvelia.oaf.apiv2.APIProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.ReaderDevice;

/** Connect, serial, key load, stripe read, PIN block and QR through DQSwiperController on the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class DQSwiperControllerTest {
    private static final String TMK = "0123456789ABCDEFFEDCBA9876543210";
    private static final String PIK = "1111111111111111222222222222222F";
    private static final String TDK = "3333333333333333444444444444444F";
    /**
     * Keyed by callback name; await removes the entry it returns, so the second onUpdateTMK is not
     * mistaken for the first.
     */
    private final Map<String, Object[]> events = new ConcurrentHashMap<String, Object[]>();

    @Test
    public void paysWithStripeCard() throws Exception {
        ReaderDevice.serial = "DQ20240001";
        ReaderDevice.present(ReaderDevice.SWIPE, "6222021234567890123=25121010000000000", "996222021234567890123=1561560");
        ReaderDevice.pin = "123456";
        DQSwiperController c = DQSwiperController.getInstance(RuntimeEnvironment.getApplication());
        c.setDCSwiperControllerListener((DQSwiperControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DQSwiperControllerListener.class}, (p, m, a) -> {
                    // A no-argument callback gets an empty array instead of null, which
                    // ConcurrentHashMap would refuse as a value.
                    events.put(m.getName(), a == null ? new Object[0] : a);
                    return null;
                }));
        c.connectDevice("00:11:22:33:44:55", 10);
        await("onDeviceConnected");
        c.getDeviceInfo();
        assertEquals("DQ20240001", ((Map<?, ?>) await("onReturnDeviceInfo")[0]).get("TERMINALSN"));

        // A check value of eight zero digits, which the test expects the controller to report as
        // false.
        c.updateMainKey(TMK + "00000000");
        assertEquals(false, await("onUpdateTMK")[0]);
        c.updateMainKey(TMK + kcv(TMK));
        assertEquals(true, await("onUpdateTMK")[0]);
        // Each working key is sent as its DESede encryption under the TMK, followed by the check
        // value of the clear key.
        c.updateWorkingKey(null, tdes(TMK, TDK) + kcv(TDK), tdes(TMK, PIK) + kcv(PIK));
        assertEquals(true, await("onUpdateWorkingKey")[0]);

        c.startSwiper("12.34", 60);
        Map<?, ?> card = (Map<?, ?>) await("onReturnCardInfo")[0];
        assertEquals("6222021234567890123", card.get("CARDNUMBER"));
        // TRACK2 comes back with '=' written as D, and EXPIRED is the four digits after the
        // separator.
        assertEquals("6222021234567890123D25121010000000000", card.get("TRACK2"));
        assertEquals("2512", card.get("EXPIRED"));
        assertEquals("2", card.get("CARDTYPE"));

        c.getPinBlock("6222021234567890", 60);
        String clear = ByteUtils.byteArray2HexString(cipher(false, PIK, ByteUtils.hexString2ByteArray((String) await("onEncryptPin")[0])));
        // XORing with the PAN field, 0000 plus 202123456789 (the 12 PAN digits before the last
        // one), leaves the ISO 9564 format 0 PIN field: 06 for the length, the PIN, then F
        // padding.
        assertEquals("06123456FFFFFFFF", xor(clear, "0000202123456789"));

        c.getQRCodeData("https://pay.example/qr/8808", 60);
        assertEquals(true, await("onDevQrcode")[0]);
        assertEquals("https://pay.example/qr/8808", APIProxy.getScreenQr());
    }

    private Object[] await(String event) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Runs queued main-thread work so callbacks posted to the main looper reach the
            // listener.
            shadowOf(Looper.getMainLooper()).idle();
            Object[] args = events.remove(event);
            if (args != null) return args;
        }
        throw new AssertionError("no " + event);
    }

    private static byte[] cipher(boolean encrypt, String key, byte[] data) throws Exception {
        // A 16-byte key becomes K1 K2 K1 in 24 bytes: copyOf zero-pads to 24, and the first 8
        // bytes are then copied over the padding.
        byte[] k = Arrays.copyOf(ByteUtils.hexString2ByteArray(key), 24);
        System.arraycopy(k, 0, k, 16, 8);
        // ECB without padding, so data must be a multiple of 8 bytes.
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    private static String tdes(String key, String data) throws Exception {
        return ByteUtils.byteArray2HexString(cipher(true, key, ByteUtils.hexString2ByteArray(data)));
    }

    private static String kcv(String key) throws Exception {
        // The first 4 bytes (8 hex digits) of the key's encryption of an 8-byte zero block.
        return tdes(key, "0000000000000000").substring(0, 8);
    }

    private static String xor(String a, String b) {
        // Both arguments must fit in 16 hex digits; the result is zero-padded to 16 upper-case
        // digits.
        return String.format("%016X", Long.parseUnsignedLong(a, 16) ^ Long.parseUnsignedLong(b, 16));
    }
}
