/*
 * XORs all bytes and returns two upper-case hex digits; for example {0x12, 0x34} gives 0x26, which
 * becomes "26". Empty input gives "00".
 */
package com.privevia.btlib;

public class XorChecksum {

    //对数据包按位异或然后转换成大写的两位hex String
    public static String xorHex(byte[] data) {
      //通过mask可以实现0xffffffff->0xff的转换
        byte result[] = new byte[1];
        for(int i = 0; i < data.length; ++i)
            result[0] ^= data[i];
        String temp = Integer.toHexString(result[0]&0xFF);
        temp = temp.length() == 1 ? "0" + temp : temp;
        return "" + temp.toUpperCase();
    }
}
