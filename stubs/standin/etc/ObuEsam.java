// Stand-in for the OBU's ESAM, reached through the box's channel 02: MF 3F00 with the system file
// EF01 (SFI 1: issuer 8, protocol 1, industry 1, contract serial 8, start date 4, end date 4, status 1,
// reserved; 99 bytes) and DF01 with the vehicle file EF01 (79 bytes). It answers select, read binary of
// the system file, get challenge, the enciphered vehicle read (00B4: the challenge, length, offset;
// 3DES under the vehicle key of challenge || length || data) and secured updates (04D6: the MAC over the
// command with the last challenge as IV, under the system key in MF and the vehicle key in DF01), so a
// write the OBU server signs changes what a later read returns.
package standin.etc;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

public class ObuEsam {
    private final String serialNo;
    private final byte[] system = new byte[99];
    private final byte[] vehicle = new byte[79];
    private final SecureRandom random = new SecureRandom();
    private boolean inDf01;
    private byte[] challenge;

    /** A blank OBU: its files hold only the issuer and the contract serial number (16 hex digits). */
    public ObuEsam(String serialNo) {
        this.serialNo = serialNo;
        try {
            System.arraycopy("江西".getBytes("GBK"), 0, system, 0, 4);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        System.arraycopy(CardKeys.hex("36010001" + "1000" + serialNo), 0, system, 4, 14);
    }

    /** An OBU that an issuing station already issued: vehicle record (hex) and contract dates written. */
    public synchronized ObuEsam issued(String vehicleHex, String startEnd) {
        System.arraycopy(CardKeys.hex(vehicleHex), 0, vehicle, 0, vehicle.length);
        System.arraycopy(CardKeys.hex(startEnd), 0, system, 18, 8);
        return this;
    }

    public synchronized String getSystemFile() {
        return CardKeys.hex(system);
    }

    public synchronized String getVehicleFile() {
        return CardKeys.hex(vehicle);
    }

    public synchronized byte[] process(byte[] apdu) {
        int cla = apdu[0] & 0xFF;
        int ins = apdu[1] & 0xFF;
        if (cla == 0x00 && ins == 0xA4 && apdu.length == 7) {
            String fid = CardKeys.hex(Arrays.copyOfRange(apdu, 5, 7));
            if ("3F00".equals(fid) || "DF01".equals(fid) && !inDf01) {
                inDf01 = "DF01".equals(fid);
                return sw(0x9000);
            }
            return sw("EF01".equals(fid) ? 0x9000 : 0x6A82);
        }
        if (cla == 0x00 && ins == 0xB0 && (apdu[2] & 0xFF) == 0x81 && !inDf01) {
            int from = apdu[3] & 0xFF;
            int le = apdu[4] == 0 ? 256 : apdu[4] & 0xFF;
            return from >= system.length ? sw(0x6B00)
                    : CardKeys.concat(Arrays.copyOfRange(system, from, Math.min(system.length, from + le)), sw(0x9000));
        }
        if (cla == 0x00 && ins == 0x84 && apdu.length == 5 && apdu[4] == 4) {
            byte[] r = new byte[4];
            random.nextBytes(r);
            challenge = Arrays.copyOf(r, 8);
            return CardKeys.concat(r, sw(0x9000));
        }
        if (cla == 0x00 && ins == 0xB4 && apdu.length >= 15 && inDf01) {
            byte[] given = Arrays.copyOfRange(apdu, 5, 13);
            int len = Math.min(apdu[13] & 0xFF, vehicle.length);
            if (challenge == null || !Arrays.equals(given, useChallenge())) {
                return sw(0x6984);
            }
            byte[] plain = CardKeys.concat(given, new byte[]{(byte) len}, Arrays.copyOf(vehicle, len));
            plain = Arrays.copyOf(plain, (plain.length / 8 + 1) * 8);
            plain[9 + len] = (byte) 0x80;
            return CardKeys.concat(CardKeys.des3(CardKeys.obuVehicleKey(serialNo), plain, true), sw(0x9000));
        }
        if (cla == 0x04 && ins == 0xD6 && (apdu[2] & 0xFF) == 0x81 && apdu.length > 9 && apdu.length == 5 + (apdu[4] & 0xFF)) {
            byte[] file = inDf01 ? vehicle : system;
            byte[] key = inDf01 ? CardKeys.obuVehicleKey(serialNo) : CardKeys.obuSystemKey(serialNo);
            if (challenge == null) {
                return sw(0x6984);
            }
            byte[] mac = CardKeys.mac(key, useChallenge(), Arrays.copyOf(apdu, apdu.length - 4));
            if (!Arrays.equals(mac, Arrays.copyOfRange(apdu, apdu.length - 4, apdu.length))) {
                return sw(0x6988);
            }
            int from = apdu[3] & 0xFF;
            byte[] data = Arrays.copyOfRange(apdu, 5, apdu.length - 4);
            if (from + data.length > file.length) {
                return sw(0x6B00);
            }
            System.arraycopy(data, 0, file, from, data.length);
            return sw(0x9000);
        }
        return sw(0x6D00);
    }

    private byte[] useChallenge() {
        byte[] c = challenge;
        challenge = null;
        return c;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
