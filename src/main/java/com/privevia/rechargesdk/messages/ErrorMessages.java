/*
 * Maps numeric error codes to Chinese user messages in a static table filled once at class load.
 * The codes are grouped by thousands: 1xxx for NFC, 2xxx for Bluetooth, 3xxx for the business flow
 * and 4xxx for card type. Insertion order does not matter because lookup is by key.
 */
package com.privevia.rechargesdk.messages;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {
    private static Map<Integer, String> messages = new HashMap<Integer, String>();
    static {
        messages.put(1001, "卡接触不良,已经离开");
        messages.put(1002, "没有贴卡");
        messages.put(1003, "nfc不能处理空指令");
        messages.put(1004, "nfc交互错误");
        messages.put(1006, "指令结果集有误");
        messages.put(1005, "不支持nfc");
        messages.put(1010, "nfc其他错误");

        messages.put(2001, "蓝牙设备忙");
        messages.put(2002, "蓝牙发送指令超时");
        messages.put(2003, "蓝牙BLE搜索不到设备");
        messages.put(2004, "蓝牙BLE没有连接上设备");
        messages.put(2005, "蓝牙BLE不支持");
        messages.put(2010, "蓝牙其他错误");
        messages.put(2006, "蓝牙设备认证失败");

        messages.put(3001, "上次业务操作没有完成");
        messages.put(3002, "读取卡信息错误");
        messages.put(3003, "读取交易记录错误");

        messages.put(4001, "不是江西卡");
        messages.put(4000, "不是储值卡");

        messages.put(1007, "NFC设备没有初始化");
    }

    /**
     * Unknown codes fall back to the same fixed placeholder text that ResultCodes uses, never
     * null.
     */
    public static String getMessage(int resultCode) {
        if (messages.containsKey(resultCode))
            return messages.get(resultCode);
        return "未定义";
    }
}
