// Stand-in for the ZW Bluetooth card reader that the JW library (com.yy.jwlib) drives.
// It sits under Robolectric's Bluetooth LE: install(address, ...) makes the BluetoothDevice at that
// address a GATT peripheral with a write characteristic (host -> reader) and a notify
// characteristic (reader -> host). Host frames 0x02|cmd(2)|len(2)|data|LRC|0x03 are collected from
// the writes, checked with the library's own LRC, answered with a receipt 0x06 and a reply frame
// built by CalculateUtils.getTrafficData, data = return code(4) + result, in 20-byte notifications.
// The reader keeps flash (the transport key at 5020), a key store (TMK decrypted with the transport
// key by the host, work keys decrypted here under the TMK, both checked against their check values),
// computes track ciphertext with the TDK and PIN blocks with the PIK (3DES), and holds the card a
// test or run presents: swipe(card) for the stripe, insert(card) for the chip, whose EMV application
// answers SELECT, GPO, READ RECORD and GENERATE AC.
package standin.zw;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.example.jwlib.utils.CalculateUtils;
import com.example.jwlib.utils.EncryptUtils;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ZwReader {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final int TRANSPORT_KEY_AT = 5020;
    private static final int TDK = 4, PIK = 5;

    private final String address;
    private final String serial;
    private final byte[] flash = new byte[8192];
    private final Map<Integer, byte[]> keys = new HashMap<>();
    private final List<Byte> rx = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "zw-reader");
        t.setDaemon(true);
        return t;
    });
    private volatile Card swiped, inserted;
    private BluetoothGatt gatt;
    private BluetoothGattCallback host;
    private BluetoothGattCharacteristic tx;

    private ZwReader(String address, String serial, byte[] transportKey) {
        this.address = address;
        this.serial = serial;
        System.arraycopy(transportKey, 0, flash, TRANSPORT_KEY_AT, 16);
    }

    /**
     * Puts a reader at a Bluetooth address. serial is the hardware serial it reports (digits),
     * transportKey the 16-byte key in its flash that the backend encrypts the TMK under.
     */
    public static ZwReader install(String address, String serial, byte[] transportKey) {
        final ZwReader reader = new ZwReader(address, serial, transportKey);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName("ZW-" + serial.substring(Math.max(0, serial.length() - 4)));
        shadow.setGattConnectionInterceptor(reader::attach);
        return reader;
    }

    /** The cardholder swipes this card (read once). */
    public void swipe(Card card) {
        swiped = card;
    }

    /** The cardholder inserts this card (stays until remove). */
    public void insert(Card card) {
        inserted = card;
    }

    public void remove() {
        inserted = null;
    }

    private void attach(BluetoothGatt g) {
        final ShadowBluetoothGatt shadow = Shadow.extract(g);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(write);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        gatt = g;
        host = shadow.getGattCallback();
        // The GATT stack calls the host's callback; writes pass through the reader on the way.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                host.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                host.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                host.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] chunk = c.getValue().clone();
                final Thread writer = Thread.currentThread();
                worker.execute(() -> receive(chunk, writer));
                host.onCharacteristicWrite(g, c, status);
            }
        });
        // The link comes up once connectGatt has returned to the host.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    /**
     * The host listens for a reply only once its write call has returned (its writer thread then
     * ends), so the reader answers a frame after that, as the radio link would.
     */
    private void receive(byte[] chunk, Thread writer) {
        for (byte b : chunk) {
            rx.add(b);
        }
        while (!rx.isEmpty()) {
            if (rx.get(0) != 0x02) {
                rx.remove(0); // the host's receipts 0x06 / 0x05
                continue;
            }
            if (rx.size() < 5) {
                return;
            }
            int len = (rx.get(3) & 0xFF) << 8 | (rx.get(4) & 0xFF);
            if (rx.size() < len + 7) {
                return;
            }
            List<Byte> body = new ArrayList<>(rx.subList(1, len + 5));
            byte lrc = rx.get(len + 5);
            rx.subList(0, len + 7).clear();
            try {
                if (writer != Thread.currentThread()) {
                    writer.join(2000);
                }
            } catch (InterruptedException e) {
                return;
            }
            if (CalculateUtils.getLRCVerify(body) != lrc) {
                notifyHost(new byte[]{0x05});
                continue;
            }
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = body.get(4 + i);
            }
            List<Byte> reply = new ArrayList<>();
            CalculateUtils.byteToListTwo(handle((body.get(0) & 0xFF) << 8 | (body.get(1) & 0xFF), data), reply);
            ArrayList<Byte> frame = CalculateUtils.getTrafficData(body.get(0), body.get(1), reply);
            frame.add(0, (byte) 0x06);
            byte[] out = CalculateUtils.listToByteTwo(frame);
            for (int i = 0; i < out.length; i += 20) {
                notifyHost(Arrays.copyOfRange(out, i, Math.min(out.length, i + 20)));
            }
        }
    }

    private void notifyHost(byte[] value) {
        tx.setValue(value);
        host.onCharacteristicChanged(gatt, tx);
    }

    /** One command; the result is return code (4 bytes, 0 = done) followed by its data. */
    private byte[] handle(int cmd, byte[] d) {
        switch (cmd) {
            case 0x1F01:
                return ok(terminalInfo());
            case 0x1402: {
                int off = int4(d, 0), len = (d[4] & 0xFF) << 8 | (d[5] & 0xFF);
                return off + len > flash.length ? err(2) : ok(Arrays.copyOfRange(flash, off, off + len));
            }
            case 0x1403: {
                int off = int4(d, 0);
                if (off + d.length - 4 > flash.length) {
                    return err(2);
                }
                System.arraycopy(d, 4, flash, off, d.length - 4);
                return ok(null);
            }
            case 0x1101:
                return writeKey(d);
            case 0x1105: { // mode, key index, pin len, pin data, block len(2), block
                int p = 3 + (d[2] & 0xFF);
                int len = (d[p] & 0xFF) << 8 | (d[p + 1] & 0xFF);
                return withKey(PIK, d[1], true, Arrays.copyOfRange(d, p + 2, p + 2 + len));
            }
            case 0x1108: // key index, len, data, mode (1 encrypt)
                return withKey(TDK, d[0], d[2 + (d[1] & 0xFF)] == 1, Arrays.copyOfRange(d, 2, 2 + (d[1] & 0xFF)));
            case 0x1301:
            case 0x1303:
            case 0x1305:
            case 0x1204:
                return ok(null);
            case 0x1304:
                return ok(new byte[]{(byte) (swiped != null ? 0 : 1)});
            case 0x1302:
                return readStripe();
            case 0x1202:
                return ok(new byte[]{(byte) (inserted != null ? 0 : 1)});
            case 0x1201:
                return inserted != null ? ok(new byte[]{0x3B, 0x00}) : err(6);
            case 0x1203: { // CLA INS P1 P2, Lc(2), data, Le(2)
                Card card = inserted;
                if (card == null) {
                    return err(6);
                }
                int lc = (d[4] & 0xFF) << 8 | (d[5] & 0xFF);
                byte[] r = card.apdu(d[1] & 0xFF, d[2] & 0xFF, d[3] & 0xFF, Arrays.copyOfRange(d, 6, 6 + lc));
                byte[] out = new byte[r.length + 2];
                out[0] = (byte) ((r.length - 2) >> 8);
                out[1] = (byte) (r.length - 2);
                System.arraycopy(r, 0, out, 2, r.length);
                return ok(out);
            }
            default:
                return err(0xFF);
        }
    }

    private byte[] terminalInfo() {
        byte[] info = new byte[136];
        put(info, 0, "JW PROTOCOL 1.0");
        put(info, 16, "ZW");
        put(info, 32, "HW 1.0");
        put(info, 48, serial.length() > 16 ? serial.substring(0, 16) : serial);
        put(info, 64, serial);
        put(info, 96, "BOOT 1.0");
        put(info, 112, "FW 1.0");
        byte[] mac = EncryptUtils.stringToHexBytes(address.replace(":", ""));
        System.arraycopy(mac, 0, info, 128, 6);
        info[134] = 0x02;
        return info;
    }

    /** src type/idx, dst type/idx, len(4), key, check mode(4), check len, check value. */
    private byte[] writeKey(byte[] d) {
        int len = int4(d, 4);
        byte[] key = Arrays.copyOfRange(d, 8, 8 + len);
        int p = 8 + len;
        int checkMode = int4(d, p);
        byte[] check = Arrays.copyOfRange(d, p + 5, p + 5 + (d[p + 4] & 0xFF));
        if (d[0] != 0) {
            byte[] kek = keys.get(d[0] << 8 | d[1]);
            if (kek == null) {
                return err(3);
            }
            key = des3(false, kek, key);
        }
        if (checkMode == 4 && !Arrays.equals(Arrays.copyOf(des3(true, key, new byte[8]), check.length), check)) {
            return err(4);
        }
        keys.put(d[2] << 8 | d[3], key);
        return ok(null);
    }

    private byte[] withKey(int type, byte index, boolean encrypt, byte[] data) {
        byte[] key = keys.get(type << 8 | index);
        if (key == null || data.length % 8 != 0) {
            return err(5);
        }
        byte[] r = des3(encrypt, key, data);
        byte[] out = new byte[r.length + 2];
        out[1] = (byte) r.length;
        System.arraycopy(r, 0, out, 2, r.length);
        return ok(out);
    }

    private byte[] readStripe() {
        Card card = swiped;
        swiped = null;
        if (card == null) {
            return err(7);
        }
        byte[] t2 = card.track2().getBytes();
        byte[] out = new byte[3 + t2.length];
        out[1] = (byte) t2.length;
        System.arraycopy(t2, 0, out, 3, t2.length);
        return ok(out);
    }

    /**
     * A bank card: PAN, expiry YYMM and service code on the stripe (a service code starting with 2
     * or 6 marks a chip card); the chip holds one debit/credit application with the same data and
     * its own key for the application cryptograms.
     */
    public static class Card {
        private static final byte[] AID = EncryptUtils.stringToHexBytes("A000000333010102");
        final String pan, expiry, serviceCode;
        private final byte[] acKey = new byte[16];
        private int atc;
        private boolean firstAcDone;

        public Card(String pan, String expiry, String serviceCode) {
            this.pan = pan;
            this.expiry = expiry;
            this.serviceCode = serviceCode;
            new SecureRandom().nextBytes(acKey);
        }

        String track2() {
            return pan + "=" + expiry + serviceCode + "0000000000";
        }

        /** Response data followed by SW1 SW2. */
        byte[] apdu(int ins, int p1, int p2, byte[] data) {
            switch (ins) {
                case 0xA4:
                    if (data.length >= 5 && data.length <= AID.length && Arrays.equals(data, Arrays.copyOf(AID, data.length))) {
                        firstAcDone = false;
                        return sw(tlv(0x6F, tlv(0x84, AID), tlv(0xA5, tlv(0x50, "PBOC DEBIT".getBytes()), tlv(0x87, new byte[]{1}))));
                    }
                    return new byte[]{0x6A, (byte) 0x82};
                case 0xA8:
                    return sw(tlv(0x77, tlv(0x82, new byte[]{0x7C, 0x00}), tlv(0x94, hex("0801010010010100"))));
                case 0xB2:
                    return (p2 >> 3) == 1 && p1 == 1 ? sw(record1()) : (p2 >> 3) == 2 && p1 == 1 ? sw(record2())
                            : new byte[]{0x6A, (byte) 0x83};
                case 0xAE: {
                    int cid = p1 & 0xC0;
                    if (!firstAcDone) {
                        atc++;
                        firstAcDone = true;
                        cid = cid == 0x40 ? 0x80 : cid; // this card always asks to go online
                    } else if (cid == 0x80) {
                        cid = 0x00;
                    }
                    byte[] atcB = {(byte) (atc >> 8), (byte) atc};
                    byte[] ac = mac(concat(data, atcB, new byte[]{(byte) cid}));
                    return sw(tlv(0x77, tlv(0x9F27, new byte[]{(byte) cid}), tlv(0x9F36, atcB), tlv(0x9F26, ac),
                            tlv(0x9F10, hex("07010103A00000"))));
                }
                default:
                    return new byte[]{0x6D, 0x00};
            }
        }

        private byte[] record1() {
            String t2 = pan + "D" + expiry + serviceCode + "0000000000";
            return tlv(0x70, tlv(0x57, hex(t2.length() % 2 == 0 ? t2 : t2 + "F")),
                    tlv(0x5F20, "CARDHOLDER".getBytes()));
        }

        private byte[] record2() {
            return tlv(0x70, tlv(0x5A, hex(pan.length() % 2 == 0 ? pan : pan + "F")),
                    tlv(0x5F24, hex(expiry + "31")), tlv(0x5F25, hex("200101")), tlv(0x5F34, new byte[]{1}),
                    tlv(0x8C, hex("9F02069F03069F1A0295055F2A029A039C019F3704")), tlv(0x8D, hex("8A029F37049505")),
                    tlv(0x8E, hex("000000000000000042031F00")), tlv(0x8F, new byte[]{3}), tlv(0x9F08, hex("0030")),
                    tlv(0x9F0D, hex("D86004A800")), tlv(0x9F0E, hex("0010980000")), tlv(0x9F0F, hex("D86804F800")));
        }

        private byte[] mac(byte[] data) {
            byte[] block = new byte[8];
            byte[] padded = Arrays.copyOf(concat(data, new byte[]{(byte) 0x80}), (data.length + 8) / 8 * 8);
            for (int i = 0; i < padded.length; i += 8) {
                for (int k = 0; k < 8; k++) {
                    block[k] ^= padded[i + k];
                }
                block = des3(true, acKey, block);
            }
            return block;
        }
    }

    private static byte[] des3(boolean encrypt, byte[] key, byte[] data) {
        try {
            byte[] k = new byte[24]; // K1 K2 K1, or K1 K1 K1 for a single-length key
            for (int i = 0; i < k.length; i++) {
                k[i] = key[i % 16 % key.length];
            }
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] tlv(int tag, byte[]... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] v = concat(values);
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag);
        if (v.length > 0x7F) {
            out.write(0x81);
        }
        out.write(v.length);
        out.write(v, 0, v.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] sw(byte[] data) {
        return concat(data, new byte[]{(byte) 0x90, 0x00});
    }

    private static byte[] hex(String s) {
        return EncryptUtils.stringToHexBytes(s);
    }

    private static byte[] ok(byte[] data) {
        return concat(new byte[4], data == null ? new byte[0] : data);
    }

    private static byte[] err(int code) {
        return new byte[]{0, 0, 0, (byte) code};
    }

    private static int int4(byte[] d, int off) {
        return (d[off] & 0xFF) << 24 | (d[off + 1] & 0xFF) << 16 | (d[off + 2] & 0xFF) << 8 | (d[off + 3] & 0xFF);
    }

    private static void put(byte[] into, int off, String s) {
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, into, off, b.length);
    }
}
