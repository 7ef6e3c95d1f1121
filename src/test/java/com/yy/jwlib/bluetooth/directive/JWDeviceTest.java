/*
 * Drives JWDevice end to end, under Robolectric, against the ZwReader that ZwReader.install sets
 * up. Each test makes a library call with a listener, and every listener pushes either its result
 * or its Integer error code into one queue, which next() drains in order. @Before connects and
 * waits for the connect success, and @After closes everything. The keys form a chain: TMK travels
 * encrypted under TRANSPORT, TDK and PIK travel encrypted under TMK, and each is followed by its
 * check value from ckv. Later tests use TDK to decrypt track data and PIK to decrypt PIN blocks.
 */
package com.yy.jwlib.bluetooth.directive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.jwlib.info.DeviceInfo;
import com.example.jwlib.model.EnumModel;
import com.example.jwlib.model.InputPinParameter;
import com.example.jwlib.model.ListenerModel;
import com.example.jwlib.model.MPosDeviceInfo;
import com.example.jwlib.model.PBOCOnlineData;
import com.example.jwlib.model.StartPBOCParam;
import com.example.jwlib.utils.CalculateUtils;
import com.example.jwlib.utils.EncryptUtils;
import com.ralvano.app.zwdevice.ZwConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.zw.ZwReader;

@RunWith(RobolectricTestRunner.class)
public class JWDeviceTest {
    private static final String ADDRESS = "00:11:22:33:44:55", SERIAL = "20190001234";
    private static final String TRANSPORT = "0123456789ABCDEFFEDCBA9876543210";
    private static final String TMK = "1A2B3C4D5E6F70818192A3B4C5D6E7F8";
    private static final String TDK = "0F1E2D3C4B5A69788796A5B4C3D2E1F0";
    private static final String PIK = "00112233445566778899AABBCCDDEEFF";
    private static final String PAN = "6222021234567890123";

    /**
     * Every listener writes here, so an error arrives as an Integer where the test expects a
     * string or result object, and the assertEquals then fails showing the code.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private ZwReader reader;
    private JWDevice jw;

    @Before
    public void connect() throws Exception {
        // The transport key given to install is the key that loadMasterKey payloads are encrypted
        // under in every test.
        reader = ZwReader.install(ADDRESS, SERIAL, EncryptUtils.stringToHexBytes(TRANSPORT));
        jw = JWDevice.getInstance(RuntimeEnvironment.getApplication());
        DeviceInfo info = new DeviceInfo();
        info.setIdentifier(ADDRESS);
        info.setId(20);
        jw.jwConnectDevice(info, new ListenerModel.ConnectDeviceListener() {
            public void onError(int err, String msg) { events.add(err); }
            public void onConnectSucc() { events.add("connected"); }
            public void onLoseConnect(int err, DeviceInfo device) { }
        });
        // Idling the main looper runs what the connect call posted there, so the success callback
        // reaches the queue before next() waits on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connected", next());
    }

    @After
    public void close() {
        jw.jwCloseAll();
    }

    @Test
    public void terminalInfoGivesTheHardwareSerial() throws Exception {
        jw.jwGetDeviceInfo(new ListenerModel.GetDeviceInfoListener() {
            public void onError(int err, String msg) { events.add(err); }
            public void onGetDeviceInfoSucc(MPosDeviceInfo info) { events.add(info.getHardwareSN()); }
        });
        assertEquals(SERIAL, next());
    }

    @Test
    public void masterKeyIsCheckedThenWorkKeysLoad() throws Exception {
        // The check value is eight zero hex digits instead of ckv(TMK), and the test expects error
        // -123 instead of "loaded". loadKeys then shows that a correct load still succeeds after
        // the rejection.
        jw.loadMasterKey(EncryptUtils.stringToHexBytes(EncryptUtils.encryptECB3Des(TRANSPORT, TMK) + "00000000"), workKeyListener());
        assertEquals(-123, next());
        loadKeys();
    }

    @Test
    public void swipedCardGivesTrackCipherAndPinBlock() throws Exception {
        loadKeys();
        reader.swipe(new ZwReader.Card(PAN, "3012", "101"));
        // With null for the three EMV arguments, only the track listener is involved, and its
        // String[] holds track 2 cipher, PAN and expiry.
        jw.jwWaitingCard("12.34", 10000, cardListener(), null, null, null);
        String[] card = (String[]) next();
        assertEquals(PAN + "/3012", card[1] + "/" + card[2]);
        // Track 2 is the PAN (19 digits), D, expiry 3012, service code 101 and ten zeros, 37
        // digits in all, padded with one 0 to 38. The test expects digits 20 to 35,
        // "3012101000000000", to be one 3DES block under TDK, and the first 20 digits, PAN and D,
        // to stay in clear.
        String plain = PAN + "D30121010000000000" + "0", cipher = card[0] + "0"; // even length, as the library pads
        assertEquals(plain.substring(20, 36), EncryptUtils.decryptECB3Des(TDK, cipher.substring(20, 36)));
        assertEquals(plain.substring(0, 20), cipher.substring(0, 20));

        InputPinParameter pin = new InputPinParameter();
        pin.setCardNO(PAN);
        pin.setPin("123456");
        jw.jwInputPin(pin, new ListenerModel.InputPinListener() {
            public void onError(int err, String msg) { events.add(err); }
            public void onInputPinSucc(byte[] block) { events.add(EncryptUtils.byte2HexString(block, "")); }
        });
        // ISO 9564 format 0: the PIN field 06123456FFFFFFFF is XORed with 0000 plus the 12 PAN
        // digits before the check digit. For this PAN those digits are indices 6 to 17,
        // 123456789012.
        long clear = Long.parseUnsignedLong("06123456FFFFFFFF", 16) ^ Long.parseUnsignedLong("0000" + PAN.substring(6, 18), 16);
        assertEquals(String.format("%016X", clear), EncryptUtils.decryptECB3Des(PIK, (String) next()));
    }

    @Test
    public void chipCardGoesThroughTheEmvKernelToAnOnlineApproval() throws Exception {
        loadKeys();
        jw.jwAddAid(new ArrayList<>(Arrays.asList(EncryptUtils.stringToHexBytes(ZwConfig.list1[6]))), aidListener());
        assertEquals("added", next());
        jw.jwAddRid(new ArrayList<>(Arrays.asList(EncryptUtils.stringToHexBytes(ZwConfig.list2[3]))), aidListener());
        assertEquals("added", next());
        reader.insert(new ZwReader.Card(PAN, "3012", "201"));
        jw.jwWaitingCard("56.78", 10000, cardListener(), new StartPBOCParam((byte) 0, "000000", "000000", new Date()),
                new ListenerModel.EMVProcessListener() {
                    public void onError(int err, String msg) { events.add(err); }
                    public void onEMVProcessSucc(JWDevice.MPosEMVProcessResult r) { events.add(r.getCardNumber() + "/" + r.getExpireData()); }
                }, new ListenerModel.PBOCStartListener() {
                    public void onError(int err, String msg) { events.add(err); }
                    public void onPBOCStartSucc(JWDevice.StartPBOCResult r) { events.add(r); }
                });
        // The test expects the EMV process callback with PAN and expiry first, then the PBOC start
        // result, and no track callback for a chip card.
        assertEquals(PAN + "/3012", next());
        JWDevice.StartPBOCResult start = (JWDevice.StartPBOCResult) next();
        assertEquals(EnumModel.StartPBOCResultOption.ONLINE_REQUEST, start.getOption());
        String field55 = EncryptUtils.byte2HexString(start.getICCardData(), "");
        // Field 55 must carry 9F02, the amount 56.78 as six BCD bytes 000000005678, and an
        // eight-byte 9F26 cryptogram.
        assertTrue(field55.contains("9F0206000000005678") && field55.contains("9F2608"));

        // 8A023030 is tag 8A with two bytes, ASCII "00", as the authorisation response code, and
        // the test expects it to lead to APPROVE.
        jw.jwOnlineDataProcess(new PBOCOnlineData("00".getBytes(), EncryptUtils.stringToHexBytes("8A023030")),
                new ListenerModel.PBOCOnlineDataProcessListener() {
                    public void onError(int err, String msg) { events.add(err); }
                    public void onPBOCOnlineDataProcessSucc(JWDevice.OnlineDataProcessResult r) { events.add(r.getOnlineDataProcessOption()); }
                });
        assertEquals(EnumModel.OnlineDataProcessOption.APPROVE, next());
    }

    @Test
    public void replyFrameIsParsedOnlyWithItsLrc() {
        ArrayList<Byte> data = new ArrayList<>(Arrays.asList((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0x12, (byte) 0x34));
        ArrayList<Byte> frame = CalculateUtils.getTrafficData((byte) 0x1F, (byte) 0x01, data);
        ArrayList<Byte> broken = new ArrayList<>(frame);
        // The copy differs from the intact frame only in the low bit of its second-to-last byte.
        // The test expects getDataContent to return the original six bytes for the intact frame
        // and null for the altered one.
        broken.set(broken.size() - 2, (byte) (broken.get(broken.size() - 2) ^ 1));
        assertEquals(data, jw.getSwiper().getDataContent(frame, (byte) 0x1F, (byte) 0x01));
        assertNull(jw.getSwiper().getDataContent(broken, (byte) 0x1F, (byte) 0x01));
    }

    /**
     * Both the master key listener and the work key listener report "loaded", so each await in
     * this method matches its own call only because the calls run one after another.
     */
    private void loadKeys() throws Exception {
        jw.loadMasterKey(EncryptUtils.stringToHexBytes(EncryptUtils.encryptECB3Des(TRANSPORT, TMK) + ckv(TMK)), workKeyListener());
        assertEquals("loaded", next());
        // TDK comes before PIK here, and each is encrypted under TMK and followed by its own check
        // value.
        jw.jwLoadWorkKey((byte) 1, EncryptUtils.stringToHexBytes(EncryptUtils.encryptECB3Des(TMK, TDK) + ckv(TDK)),
                EncryptUtils.stringToHexBytes(EncryptUtils.encryptECB3Des(TMK, PIK) + ckv(PIK)), new ListenerModel.LoadKeyListener() {
                    public void onError(int err, String msg) { events.add(err); }
                    public void onLoadKeySucc() { events.add("loaded"); }
                });
        assertEquals("loaded", next());
    }

    /**
     * The check value is the first 8 hex digits, 4 bytes, of one all-zero block encrypted with the
     * key.
     */
    private static String ckv(String key) {
        return EncryptUtils.encryptECB3Des(key, "0000000000000000").substring(0, 8);
    }

    private ListenerModel.LoadWorkKeyListener workKeyListener() {
        return new ListenerModel.LoadWorkKeyListener() {
            public void onError(int err, String msg) { events.add(err); }
            public void onLoadPinKeySucc() { events.add("loaded"); }
        };
    }

    private ListenerModel.AddAidRidListener aidListener() {
        return new ListenerModel.AddAidRidListener() {
            public void onError(int err, String msg) { events.add(err); }
            public void onAddAidRidSucc() { events.add("added"); }
        };
    }

    private ListenerModel.WaitingCardManageListener cardListener() {
        return new ListenerModel.WaitingCardManageListener() {
            public void onError(int err, String msg) { events.add(err); }
            // Only the track 2 cipher, the PAN and the expiry are kept, so tracks 1 and 3 go
            // unchecked.
            public void onGetTrackDataCipher(String t1, String t2, String t3, String pan, String expiry) {
                events.add(new String[]{t2, pan, expiry});
            }
        };
    }

    private Object next() throws InterruptedException {
        // A callback that never arrives fails the test after 20 seconds instead of blocking
        // forever.
        Object event = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer from the reader", event);
        return event;
    }
}
