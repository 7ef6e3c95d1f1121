// Stand-in for the DQ reader SDK (not served): byte, hex and BCD conversions.
package com.melvelia.common;

import java.nio.charset.Charset;

public class ByteUtils {
    /** upper-case hex, no separators */
    public static String byteArray2HexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    public static String byteArray2HexStringWithSpace(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", x));
        return sb.toString();
    }

    public static byte[] hexString2ByteArray(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Hex digits packed two to a byte; an odd count gets a leading 0 ("123" gives 01 23). */
    public static byte[] str2Bcd(String s) {
        return hexString2ByteArray(s.length() % 2 == 0 ? s : "0" + s);
    }

    /** "10000001" gives "81" */
    public static String binaryString2hexString(String bits) {
        return String.format("%02X", Integer.parseInt(bits, 2));
    }

    /** two bytes, big-endian, unsigned */
    public static int byte2int(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static byte[] string2ASCIIByteArray(String s) {
        return s.getBytes(Charset.forName("US-ASCII"));
    }
}
