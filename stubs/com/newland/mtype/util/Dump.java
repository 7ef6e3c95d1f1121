// Stand-in for the Newland ME SDK (not served): hex dumps.
package com.newland.mtype.util;

public class Dump {
    /** upper-case hex bytes separated by spaces, e.g. "36 32 3D"; "" for null */
    public static String getHexDump(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; b != null && i < b.length; i++) {
            sb.append(i == 0 ? "" : " ").append(String.format("%02X", b[i]));
        }
        return sb.toString();
    }
}
