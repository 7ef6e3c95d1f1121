/*
 * Formats bytes as uppercase two-digit hex and routes debug text to stdout, logcat or a short
 * toast. Every logging method is gated by a private static boolean. All of these flags start false
 * and nothing in the class changes them, so nothing is logged unless a field's value is edited.
 * showMessage prints to stdout and then calls LOG. LOG and the numbered showMessageOne to
 * showMessageFive channels each end in L, which writes at info level through android.util.Log.
 */
package com.example.jwlib.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class LogUtils {

    /**
     * Uses the separator form with an empty separator, so the bytes run together: {0x0A, (byte)
     * 0xFF} gives "0AFF". Null input gives null.
     */
    public static String byte2HexString(byte[] bytes) {
        return byte2HexString(bytes, "");
    }

    // 将byte转换为String返回
    public static String byte2HexString(byte value) {
        String ret = "";
        // Masking with 0xFF reads the byte as unsigned, so (byte) -1 gives "ff" rather than
        // "ffffffff". A single digit is padded, so 5 gives "05".
        String hex = Integer.toHexString(value & 0xFF);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        ret += hex.toUpperCase();
        return ret;
    }

    /**
     * Appends the separator after every byte, including the last, so [0x0A, 0x1B] with " " gives
     * "0A 1B ". An empty list gives "" and a null list gives null.
     */
    public static String byte2HexString(List<Byte> list, String separator) {
        StringBuffer ret = null;
        if (list != null) {
            ret = new StringBuffer();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String hex = Integer.toHexString(list.get(i) & 0xFF);
                if (hex.length() < 2) {
                    hex = '0' + hex;
                }
                ret.append(hex.toUpperCase());
                ret.append(separator);
            }
            return ret.toString();
        } else {
            return null;
        }
    }

    public static String byte2HexString(byte[] bytes, String separator) {
        StringBuffer ret = null;
        if (bytes != null) {
            ret = new StringBuffer();
            int size = bytes.length;
            for (int i = 0; i < size; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                ret.append(hex.toUpperCase());
                ret.append(separator);
            }
            return ret.toString();
        } else {
            return null;
        }
    }


    /**
     * Formats only the first len bytes. A len above bytes.length throws
     * ArrayIndexOutOfBoundsException. Null bytes give "" rather than the null that the other
     * overloads return.
     */
    public static String byte2HexString(int len, byte[] bytes, String separator) {
        StringBuffer ret = null;
        if (bytes != null) {
            ret = new StringBuffer();
            for (int i = 0; i < len; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                ret.append(hex.toUpperCase());
                ret.append(separator);
            }
            return ret.toString();
        } else {
            return "";
        }
    }

    /**
     * Toast.makeText must run on a thread with a Looper, normally the UI thread.
     */
    public static void showToast(Context context, String mes) {
        Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
    }


    private static boolean isShow = false;

    public static void showMessage(String mes) {
        showMessage("showMessage", mes);
    }

    public static void showTime(String mes) {
        showTime("time", mes);
    }

    public static void showTime(String key, String mes) {
        // Appends the current epoch milliseconds, as in "start :123456", so the values from two
        // calls can be subtracted to time a step.
        showMessage(key, mes + " :" + System.currentTimeMillis());
    }

    public static void showMessage(String key, Object object) {
        showMessage(key, object + "");
    }

    public static void showMessage(String key, String mes) {
        if (isShow) {
            System.out.println("-----------" + key + "---:  " + mes);
            // LOG has its own isLog gate, so logcat output needs both isShow and isLog to be true,
            // while stdout needs only isShow.
            LOG(key, mes);
        }
    }

    /**
     * Each numbered flag gates one channel on its own, so turning one on leaves the others silent.
     */
    private static boolean isOne = false;

    public static void showMessageOne(String key, String mes) {
        if (isOne) {
            L(key + "", mes + "");
        }
    }

    private static boolean isTwo = false;

    public static void showMessageTwo(String key, String mes) {
        if (isTwo) {
            L(key + "", mes + "");
        }
    }

    private static boolean isThree = false;

    public static void showMessageThree(String key, String mes) {
        if (isThree) {
            L(key + "", mes + "");
        }
    }

    private static boolean isFour = false;

    public static void showMessageFour(String key, String mes) {
        if (isFour) {
            L(key + "", mes + "");
        }
    }


    private static boolean isFive = false;

    public static void showMessageFive(String key, String mes) {
        if (isFive) {
            L(key + "", mes + "");
        }
    }

    private static boolean isLog = false;

    public static void LOG(String key, String mes) {
        if (isLog) {
            L(key + "", mes + "");
        }
    }

    private static void L(String key, String mes) {
        Log.i(key + "", mes + "");
    }
}
