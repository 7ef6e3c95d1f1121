/*
 * Stateless conversions between ints or longs, byte arrays, byte lists and hex strings, plus TLV
 * packing. Big-endian and little-endian variants sit side by side, for example byteArraysToInt and
 * byteArraysToInt2, or intToByteArrays2 and intToByteArrays. Callers must pick the one whose byte
 * order matches the data. CalculateUtils uses the big-endian forms for packet sequence numbers and
 * return codes.
 */
package com.example.jwlib.utils;

import java.util.ArrayList;

public class CrossoverUtils {

    /**
     * 根据TLV格式封装数据
     *
     * @param tag     标签
     * @param psValue 值
     * @param lrc     附加在值之后的校验字节
     * @return 封装后的列表，psValue为空时返回空列表
     */
    public static ArrayList<Byte> PubPackTlvString(int tag, byte psValue[], byte lrc) {
        int iLength;
        ArrayList<Byte> list = new ArrayList<>();
        if (psValue != null && psValue.length > 0) {
            if ((tag & 0xff00) != 0) {
                list.add((byte) ((tag >> 8) & 0xFF));
            }
            list.add((byte) (tag & 0xFF));
            // The length counts the value plus the trailing lrc byte.
            iLength = psValue.length + 1;
            if (iLength <= 0x7f) {
                list.add((byte) (iLength & 0xFF));
            } else if (iLength <= 0xFF) {
                list.add((byte) 0x81);
                list.add((byte) (iLength & 0xFF));
            } else {
                list.add((byte) 0x82);
                list.add((byte) ((iLength / 256) & 0xFF));
                list.add((byte) ((iLength % 256) & 0xFF));
            }
            for (int i = 0; i < psValue.length; i++) {
                list.add(psValue[i]);
            }
            list.add(lrc);
        }
        return list;
    }

    /**
     * 字符串转为Hex方式的Byte数组
     *
     * @param s 十六进制字符串
     * @return 字节数组
     */
    public static byte[] stringToHexBytes(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.valueOf(s.substring(i * 2, (i + 1) * 2), 16) & 0xFF);
        }
        return bytes;
    }

    /**
     * 取长度
     *
     * @param s
     * @return 4位十进制长度字符串
     */
    public static String calStrLen(String s) {
        if (s == null) {
            return "0000";
        } else {
            return String.format("%04d", s.length());
        }
    }

    /**
     * 将一组字节转换为长整型。第一个字节为最高字节。
     *
     * @param b 待转换的字节列表。
     * @return 结果长整型。
     */
    public static long byteArraysToLong(ArrayList<Byte> b) {
        long result = 0;
        if (null != b) {
            int len = b.size();
            for (int i = 0; i < len; i++) {
                result += ((long) b.get(i) & 0x00ff);
                if (i < len - 1) {
                    result <<= 8;
                }
            }
        }
        return result;
    }

    /**
     * 将一组字节数组转换为长整型。字节数组中的第一个字节为最高字节。
     *
     * @param b 待转换的字节数组。
     * @return 结果长整型。
     */
    public static long byteArraysToLong(byte[] b) {
        long result = 0;
        if (null != b && b.length != 0) {
            for (int i = 0; i < b.length; i++) {
                result += (long) (b[i] & 0x00ff);
                if (i < b.length - 1) {
                    result <<= 8;
                }
            }
        }
        return result;
    }

    /**
     * 功能：位数组（高->低）转十进制
     */
    public static int byteArraysToInt(byte[] b) {
        int result = 0;
        if (b == null || b.length == 0) {
            return result;
        }
        for (int i = 0; i < b.length; i++) {
            result += (b[i] & 0x000000ff);
            if (i < b.length - 1) {
                result <<= 8;
            }
        }
        return result;
    }

    /**
     * 功能：位数组（低位->高）转十进制
     */
    public static int byteArraysToInt2(byte[] b) {
        int result = 0;
        if (b == null || b.length == 0) {
            return result;
        }
        for (int i = b.length - 1; i >= 0; i--) {
            result += (b[i] & 0x000000ff);
            if (i > 0) {
                result <<= 8;
            }
        }
        return result;
    }

    /**
     * 将一个整型变量中各个位的信息依次保存到给定的字节数组中。<br>
     * 整型变量的最低位信息保存在数组的第一个字节中。
     *
     * @param s 待转换的整型变量。
     * @param b 存放转换结果的字节数组，按数组长度保存。
     */
    public static void intToByteArrays(int s, byte[] b) {
        if (b == null || b.length == 0) {
            return;
        }
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (s & 0xff);
            s >>= 8;
        }
    }

    /**
     * 将一个整型变量去掉高位的0字节后存入8字节数组 [H->L]
     *
     * @param val int类型值
     * @return 字节数组
     */
    public static byte[] emv_int2Byte(int val) {
        byte[] temp = new byte[4];
        int num = 0;
        // 拆分数据存入字节组
        for (int i = temp.length - 1; i >= 0; i--) {
            temp[i] = (byte) (val & 0xFF);
            val >>= 8;
        }
        num = 0;
        boolean isStart = false;
        byte[] bTaxis = new byte[8];
        for (int i = 0; i < temp.length; i++) {
            if (isStart || temp[i] != 0) {
                isStart = true;
                bTaxis[num++] = temp[i];
            }
        }
        return bTaxis;
    }

    /**
     * 将一个整型变量转换为4字节数组 [H->L]
     *
     * @param val int类型值
     * @return 字节数组
     */
    public static byte[] emv_int2Byte2(int val) {
        byte[] b = new byte[4];
        for (int i = b.length - 1; i >= 0; i--) {
            b[i] = (byte) (val & 0xFF);
            val >>= 8;
        }
        return b;
    }

    /**
     * Writes big-endian from the last array slot backwards, so a 2-byte array keeps only the low
     * 16 bits: 0x10203 gives {02, 03}.
     */
    public static void intToByteArrays2(int s, byte[] b) {
        if (b == null || b.length == 0) {
            return;
        }
        int tmpSign = s;
        for (int i = b.length - 1; i >= 0; i--) {
            b[i] = (byte) (tmpSign & 0xff);
            tmpSign >>= 8;
        }
    }

    /**
     * 将字节数组各个字节位置都设置为0。
     *
     * @param obj 待设置的字节数组。
     */
    public static void ZeroByteAry(byte obj[]) {
        if (obj == null) {
            return;
        }
        for (int i = 0; i < obj.length; i++) {
            obj[i] = 0;
        }
    }

    /**
     * Copies from index 0 up to the shorter of the two lengths.
     */
    public static void putValue(byte[] des, byte[] src) {
        if (des == null || src == null) {
            return;
        }
        int len = des.length;
        if (src.length < len) {
            len = src.length;
        }
        for (int i = 0; i < len; i++) {
            des[i] = src[i];
        }
    }

    /**
     * A len of 0 falls back to the shorter-length copy. A len up to des.length copies exactly len
     * bytes and throws if src is shorter. A len larger than des.length copies nothing.
     */
    public static void putValue(int len, byte[] des, byte[] src) {
        if (des == null || src == null) {
            return;
        }
        int len2 = len;
        if (len2 == 0) {
            putValue(des, src);
        } else if (len2 <= des.length) {
            for (int i = 0; i < len2; i++) {
                des[i] = src[i];
            }
        }
    }
}
