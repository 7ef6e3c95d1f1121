// Stand-in support shared by the card-reader SDK stand-ins (Newland ME, DQ): the physical side of a
// reader that a test or a run controls - its serial, the card presented to it and the PIN typed on
// its keypad - and the reader's key arithmetic (3DES, check values, ANSI X9.8 PIN block, chip data).
package standin;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ReaderDevice {
    public static final int SWIPE = 1, CHIP = 2, CONTACTLESS = 3;

    /** The reader's serial (terminal number / CSN). */
    public static volatile String serial = "STANDIN00000001";
    /** The PIN the cardholder types on the reader's keypad; null: nobody types (timeout). */
    public static volatile String pin;
    private static volatile Card card;
    private static int atc;

    private ReaderDevice() {
    }

    /** Presents a card: kind SWIPE, CHIP or CONTACTLESS, track 2 as "PAN=YYMM..." ('D' may stand for '='). */
    public static void present(int kind, String track2, String track3) {
        card = new Card(kind, track2, track3);
    }

    public static void removeCard() {
        card = null;
    }

    /** The card presented within the timeout, or null. */
    public static Card waitCard(long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (card == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return card;
    }

    public static Card card() {
        return card;
    }

    public static final class Card {
        public final int kind;
        public final String track2, track3;

        Card(int kind, String track2, String track3) {
            this.kind = kind;
            this.track2 = track2.toUpperCase().replace('=', 'D');
            this.track3 = track3;
        }

        public String pan() {
            return track2.substring(0, track2.indexOf('D'));
        }

        /** YYMM from track 2. */
        public String expiry() {
            int d = track2.indexOf('D');
            return track2.substring(d + 1, d + 5);
        }

        /** Track 2 equivalent data (tag 57): the digits as BCD, padded with F. */
        public byte[] track2Bcd() {
            return hex(track2.length() % 2 == 0 ? track2 : track2 + "F");
        }

        /** The chip's data for a transaction of amountCents: the card's tags and its ARQC (tag 9F26). */
        public Map<Integer, byte[]> emv(long amountCents) {
            Map<Integer, byte[]> t = new LinkedHashMap<Integer, byte[]>();
            Calendar now = Calendar.getInstance();
            String date = String.format("%1$ty%1$tm%1$td", now);
            int counter;
            synchronized (ReaderDevice.class) {
                counter = ++atc;
            }
            byte[] un = new byte[4];
            new SecureRandom().nextBytes(un);
            t.put(0x5A, hex(pan().length() % 2 == 0 ? pan() : pan() + "F"));
            t.put(0x57, track2Bcd());
            t.put(0x5F24, hex(expiry() + lastDay(expiry())));
            t.put(0x5F34, new byte[]{1});
            t.put(0x84, hex("A000000333010101"));
            t.put(0x82, hex("7C00"));
            t.put(0x95, hex("0000000000"));
            t.put(0x9A, hex(date));
            t.put(0x9C, new byte[]{0});
            t.put(0x9F02, hex(String.format("%012d", amountCents)));
            t.put(0x9F03, new byte[6]);
            t.put(0x5F2A, hex("0156"));
            t.put(0x9F1A, hex("0156"));
            t.put(0x9F33, hex("E0E1C8"));
            t.put(0x9F34, hex("420300"));
            t.put(0x9F35, new byte[]{0x22});
            t.put(0x9F1E, ascii8(serial));
            t.put(0x9F09, hex("0030"));
            t.put(0x9F41, hex(String.format("%08d", counter)));
            t.put(0x9F37, un);
            t.put(0x9F36, new byte[]{(byte) (counter >> 8), (byte) counter});
            t.put(0x9F10, hex("07010103A00000010A0100000000000000000000"));
            t.put(0x9F27, new byte[]{(byte) 0x80});
            t.put(0x9F26, arqc(t));
            return t;
        }

        /** An ARQC over amount, date, unpredictable number and ATC with a key of this card. */
        private byte[] arqc(Map<Integer, byte[]> t) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(pan().getBytes("US-ASCII"));
                return mac(Arrays.copyOf(md.digest(), 16),
                        concat(t.get(0x9F02), t.get(0x9A), t.get(0x9F37), t.get(0x9F36)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Packs tags as BER-TLV (one-byte lengths). */
    public static byte[] tlv(Map<Integer, byte[]> tags) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, byte[]> e : tags.entrySet()) {
            sb.append(Integer.toHexString(e.getKey())).append(String.format("%02X", e.getValue().length)).append(hexOf(e.getValue()));
        }
        return hex(sb.toString());
    }

    /** 3DES (ECB) of data with a single, double or triple length key. */
    public static byte[] tdes(boolean encrypt, byte[] key, byte[] data) {
        try {
            byte[] k = Arrays.copyOf(key, 24);
            if (key.length < 24) System.arraycopy(key, 0, k, 16, 8);
            if (key.length == 8) System.arraycopy(key, 0, k, 8, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** CBC-MAC under 3DES over data padded with zeros to whole blocks. */
    public static byte[] mac(byte[] key, byte[] data) {
        byte[] mac = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            for (int j = 0; j < 8 && i + j < data.length; j++) mac[j] ^= data[i + j];
            mac = tdes(true, key, mac);
        }
        return mac;
    }

    /**
     * A key as the reader stores it: decrypted under kek (kept as sent when kek is null), or null
     * when its check value (the leading bytes of the key's 3DES of zeros) does not match.
     */
    public static byte[] acceptKey(byte[] kek, byte[] key, byte[] checkValue) {
        byte[] clear = kek == null ? key : tdes(false, kek, key);
        byte[] kcv = tdes(true, clear, new byte[8]);
        for (int i = 0; checkValue != null && i < checkValue.length && i < 8; i++) {
            if (kcv[i] != checkValue[i]) return null;
        }
        return clear;
    }

    /** ANSI X9.8 (ISO 9564 format 0) PIN block for pin and pan, encrypted under pik. */
    public static byte[] pinBlock(byte[] pik, String pin, String pan) {
        String pinField = String.format("0%X%s", pin.length(), pin);
        while (pinField.length() < 16) pinField += "F";
        String digits = pan.substring(0, pan.length() - 1);
        String panField = "0000" + ("000000000000" + digits).substring(digits.length());
        byte[] a = hex(pinField), b = hex(panField);
        for (int i = 0; i < 8; i++) a[i] ^= b[i];
        return tdes(true, pik, a);
    }

    public static byte[] random(int n) {
        byte[] b = new byte[n];
        new SecureRandom().nextBytes(b);
        return b;
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    private static String lastDay(String yymm) {
        Calendar c = Calendar.getInstance();
        c.set(2000 + Integer.parseInt(yymm.substring(0, 2)), Integer.parseInt(yymm.substring(2)) - 1, 1);
        return String.valueOf(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static byte[] ascii8(String s) {
        return ("        " + s).substring(s.length()).getBytes();
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
