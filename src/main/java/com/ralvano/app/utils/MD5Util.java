/*
 * Hashes a string to MD5 hex; any failure while hashing gives an empty string instead of an
 * exception.
 */
package com.ralvano.app.utils;

import java.security.MessageDigest;

public class MD5Util {

    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from printing as a run of f digits, so
                // each byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
