/*
 * Builds an ISO 7816 VERIFY APDU (INS 20, Lc 03) whose three data bytes are bytes 17 to 19 of the
 * 0015 file.
 */
package com.privevia.rechargesdk.utils;

/**
 * 江西卡的PIN校验指令：PIN取自0015文件中卡内部编号的末6位数字
 */
public class JxPinUtils {

    public static String getPinCmd(byte[] file0015) {
        // 卡内部编号在第13~20字节(BCD)，末3字节即末6位数字
        String pin = DataUtil.bytesToHexString(java.util.Arrays.copyOfRange(file0015, 17, 20));
        return "0020000003" + pin.toUpperCase();
    }
}
