// Stand-in for an ETC user card (national-standard CPU card with an e-purse): MF 3F00 with file 0016,
// application 1001 with files 0015 and 0018 (50 trade records) and the purse; it answers the APDUs
// the SDK sends (select, read binary/record, get balance, verify PIN, purchase and load init, credit
// for load with MAC2 check and TAC), so reads and loads change its state. One card serves the box and
// the NFC path. The PIN is the issuer's convention: the last 6 digits of the card's internal number.
package standin.etc;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedList;

public class EtcCard {
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final int MAX_RECORDS = 50;

    private final String cardNo;
    private final byte[] uid = new byte[4];
    private final byte[] file0015 = new byte[43];
    private final byte[] file0016 = new byte[55];
    private final LinkedList<byte[]> records = new LinkedList<>();
    private final String pin;
    private final SecureRandom random = new SecureRandom();
    private long balance;
    private int onlineSerial;
    private int offlineSerial;
    private int pinTries = 3;
    private boolean inApplication;
    private boolean pinVerified;
    // pending load: amount, terminal, session key
    private long loadAmount = -1;
    private byte[] loadTerminal;
    private byte[] loadSession;

    /**
     * @param networkNo 4-digit network number, e.g. "3601"
     * @param cardNo    16-digit internal number
     * @param type      0x16 stored-value card, 0x17 credit card
     */
    public EtcCard(String networkNo, String cardNo, int type, long balance, String plate, int plateColor, int vehicleType, String holder) {
        this.cardNo = cardNo;
        this.balance = balance;
        this.pin = cardNo.substring(10);
        random.nextBytes(uid);
        put(file0015, 0, gbk("江西", 4));
        put(file0015, 4, CardKeys.hex("36010001"));
        file0015[8] = (byte) type;
        file0015[9] = 0x40;
        put(file0015, 10, CardKeys.hex(networkNo));
        put(file0015, 12, CardKeys.hex(cardNo));
        put(file0015, 20, CardKeys.hex("20200101"));
        put(file0015, 24, CardKeys.hex("20301231"));
        put(file0015, 28, gbk(plate, 12));
        file0015[41] = (byte) plateColor;
        file0015[42] = (byte) vehicleType;
        put(file0016, 2, gbk(holder, 20));
        put(file0016, 22, gbk("360102199001011234", 32));
    }

    private static void put(byte[] file, int offset, byte[] data) {
        System.arraycopy(data, 0, file, offset, data.length);
    }

    private static byte[] gbk(String s, int len) {
        try {
            return Arrays.copyOf(s.getBytes("GBK"), len);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized long getBalance() {
        return balance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public byte[] getUid() {
        return uid.clone();
    }

    /** Card reset (power off/on): back to MF, PIN and pending load cleared. */
    public synchronized void reset() {
        inApplication = false;
        pinVerified = false;
        loadAmount = -1;
    }

    public synchronized byte[] process(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return sw(0x6700);
        }
        int ins = ((apdu[0] & 0xFF) << 8) | (apdu[1] & 0xFF);
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
        int le = apdu.length == 5 ? apdu[4] & 0xFF : 0;
        switch (ins) {
            case 0x00A4:
                return select(CardKeys.hex(data));
            case 0x00B0:
                return readBinary(p1, p2, le);
            case 0x00B2:
                return readRecord(p1, p2 >> 3);
            case 0x805C:
                return inApplication ? CardKeys.concat(CardKeys.int4(balance), OK) : sw(0x6985);
            case 0x0020:
                return verify(CardKeys.hex(data));
            case 0x8050:
                return p1 == 0x00 ? initLoad(data) : initPurchase(data);
            case 0x8052:
                return creditForLoad(data);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] select(String fid) {
        if ("3F00".equals(fid)) {
            inApplication = false;
        } else if ("1001".equals(fid)) {
            inApplication = true;
        } else {
            return sw(0x6A82);
        }
        pinVerified = false;
        return OK.clone();
    }

    private byte[] readBinary(int p1, int offset, int le) {
        byte[] file;
        if (p1 == 0x95 && inApplication) {
            file = file0015;
        } else if (p1 == 0x96 && !inApplication) {
            file = file0016;
        } else {
            return sw(0x6A82);
        }
        int end = le == 0 ? file.length : Math.min(file.length, offset + le);
        return offset > file.length ? sw(0x6B00) : CardKeys.concat(Arrays.copyOfRange(file, offset, end), OK);
    }

    private byte[] readRecord(int number, int sfi) {
        if (sfi != 0x18 || !inApplication) {
            return sw(0x6A82);
        }
        return number < 1 || number > records.size() ? sw(0x6A83) : CardKeys.concat(records.get(number - 1), OK);
    }

    private byte[] verify(String given) {
        if (pinTries == 0) {
            return sw(0x6983);
        }
        if (pin.equals(given)) {
            pinTries = 3;
            pinVerified = true;
            return OK.clone();
        }
        pinTries--;
        return pinTries == 0 ? sw(0x6983) : sw(0x63C0 | pinTries);
    }

    // data: key index(1) amount(4) terminal(6)
    private byte[] initPurchase(byte[] data) {
        if (!inApplication || data.length != 11) {
            return sw(0x6985);
        }
        if (amount(data) > balance) {
            return sw(0x9401);
        }
        byte[] rnd = new byte[4];
        random.nextBytes(rnd);
        return CardKeys.concat(CardKeys.int4(balance), serial(offlineSerial), new byte[]{0, 0, 0, 0x01, 0x00}, rnd, OK);
    }

    private byte[] initLoad(byte[] data) {
        if (!inApplication || data.length != 11) {
            return sw(0x6985);
        }
        if (!pinVerified) {
            return sw(0x6982);
        }
        byte[] rnd = new byte[4];
        random.nextBytes(rnd);
        loadAmount = amount(data);
        loadTerminal = Arrays.copyOfRange(data, 5, 11);
        loadSession = CardKeys.sessionKey(CardKeys.loadKey(cardNo), rnd, onlineSerial);
        byte[] mac1 = CardKeys.mac(loadSession, CardKeys.concat(CardKeys.int4(balance), CardKeys.int4(loadAmount), new byte[]{0x02}, loadTerminal));
        return CardKeys.concat(CardKeys.int4(balance), serial(onlineSerial), new byte[]{0x01, 0x00}, rnd, mac1, OK);
    }

    // data: date(4) time(3) MAC2(4)
    private byte[] creditForLoad(byte[] data) {
        if (loadAmount < 0 || data.length != 11) {
            return sw(0x6985);
        }
        byte[] dateTime = Arrays.copyOfRange(data, 0, 7);
        byte[] expected = CardKeys.mac(loadSession, CardKeys.concat(CardKeys.int4(loadAmount), new byte[]{0x02}, loadTerminal, dateTime));
        long amount = loadAmount;
        loadAmount = -1;
        if (!Arrays.equals(expected, Arrays.copyOfRange(data, 7, 11))) {
            return sw(0x9302);
        }
        balance += amount;
        byte[] tac = CardKeys.mac(CardKeys.tacKey(cardNo), CardKeys.concat(CardKeys.int4(balance), serial(onlineSerial),
                CardKeys.int4(amount), new byte[]{0x02}, loadTerminal, dateTime));
        records.addFirst(CardKeys.concat(serial(onlineSerial), new byte[3], CardKeys.int4(amount), new byte[]{0x02}, loadTerminal, dateTime));
        if (records.size() > MAX_RECORDS) {
            records.removeLast();
        }
        onlineSerial++;
        return CardKeys.concat(tac, OK);
    }

    private static long amount(byte[] data) {
        return ((data[1] & 0xFFL) << 24) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
    }

    private static byte[] serial(int n) {
        return new byte[]{(byte) (n >> 8), (byte) n};
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
