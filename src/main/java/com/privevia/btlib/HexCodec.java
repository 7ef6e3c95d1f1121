/*
 * Converts between byte arrays and hex strings for the BLE service's writes and logs.
 */
package com.privevia.btlib;

public class HexCodec {
    /**
     * Maps one lower-case digit to its value, which is why fromHex lower-cases the string first.
     */
    private static byte HexToByte(char c) {
        return (byte) "0123456789abcdef".indexOf(c);
    }

    /**
     * 通用转换工具方法: 将byte数组转成字符串
     */
    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input gives null, not an empty string. Each byte becomes two lower-case
        // digits, for example 0x0A becomes "0a".
        if (buffer == null || buffer.length <= 0)
            return null;
        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 通用转换工具方法:字符串到字节数组的转换
     */
    public static byte[] fromHex(String strIn) {
        // The two characters stand for a byte, so the byte array length is half
        // that of the string.
        if (strIn == null || strIn.equals("")) {
            return null;
        }

        // An odd length gets a leading zero, so "abc" becomes "0abc" and then {0x0A, 0xBC}.
        if (strIn.length() % 2 == 1) {
            strIn = "0" + strIn;
        }

        strIn = strIn.toLowerCase();
        int nOutLen = (strIn.length() + 1) / 2;
        char[] tmpStr = strIn.toCharArray();
        byte[] tmpOut = new byte[nOutLen];

        for (int i = 0; i < nOutLen; ++i) {
            tmpOut[i] = (byte) (HexToByte(tmpStr[i * 2]) << 4 | HexToByte(tmpStr[i * 2 + 1]));
        }
        return tmpOut;
    }
}
