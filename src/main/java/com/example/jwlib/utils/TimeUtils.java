/*
 * Converts a millisecond timestamp into packed-BCD bytes for hour, minute and second, or for year,
 * month and day. Each field is formatted with SimpleDateFormat in the default time zone, parsed
 * back to an int and packed by hexToBCD.
 */
package com.example.jwlib.utils;

import android.annotation.SuppressLint;

import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    /**
     * 获取时间（BCD码：时、分、秒）
     *
     * @throws NumberFormatException
     */
    public static byte[] getCurrentTime(long time) throws NumberFormatException {
        // The array is 7 bytes long but only indices 0 to 2 are set. The remaining bytes stay
        // zero.
        byte[] times = new byte[7];
        SimpleDateFormat tfH = new SimpleDateFormat("HH");
        times[0] = (byte) (Integer.parseInt(getTimes(time, tfH)) & 0xff);
        times[0] = hexToBCD(times[0]);
        SimpleDateFormat tfM = new SimpleDateFormat("mm");
        times[1] = (byte) (Integer.parseInt(getTimes(time, tfM)) & 0xff);
        times[1] = hexToBCD(times[1]);
        SimpleDateFormat tfS = new SimpleDateFormat("ss");
        times[2] = (byte) (Integer.parseInt(getTimes(time, tfS)) & 0xff);
        times[2] = hexToBCD(times[2]);
        return times;
    }


    public static byte[] getCurrentDate(long time) throws NumberFormatException {
        byte[] times = new byte[7];
        SimpleDateFormat tfH = new SimpleDateFormat("yy");
        times[0] = (byte) (Integer.parseInt(getTimes(time, tfH)) & 0xff);
        times[0] = hexToBCD(times[0]);
        SimpleDateFormat tfM = new SimpleDateFormat("MM");
        times[1] = (byte) (Integer.parseInt(getTimes(time, tfM)) & 0xff);
        times[1] = hexToBCD(times[1]);
        SimpleDateFormat tfS = new SimpleDateFormat("dd");
        times[2] = (byte) (Integer.parseInt(getTimes(time, tfS)) & 0xff);
        times[2] = hexToBCD(times[2]);
        return times;
    }

    public static byte hexToBCD(byte code) {
        // Packs two decimal digits into one byte. 45 becomes 4 * 0x10 + 5 = 0x45. The packing is
        // valid for 0 to 99, which covers every two-digit field used here.
        byte bcdCode = (byte) ((code / 10) * 0x10 + (code % 10));
        return bcdCode;
    }


    private static String getTimes(long time, SimpleDateFormat styleStr) {
        Date date = new Date(time);
        String strs = styleStr.format(date);
        return strs;
    }


}
