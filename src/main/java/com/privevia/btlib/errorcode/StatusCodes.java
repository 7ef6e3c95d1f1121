/*
 * Translates device status codes into Chinese description strings, with 0x00 meaning success. The
 * lookup table is filled once at class load, and unknown codes yield a fixed undefined text
 * instead of null.
 */
package com.privevia.btlib.errorcode;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码
 *
 */
public class StatusCodes {
    /**
     * Keys are unsigned byte values from 0x00 to 0xff, so a status held in a signed byte must be
     * masked with 0xff before lookup; 0xff is key 255, not -1.
     */
    public static Map<Integer, String> messages = new HashMap<Integer, String>();
    static {
        messages.put(0x00, "成功");
        messages.put(0x81, "通信超时");
        messages.put(0x83, "通信超时");
        messages.put(0x91, "通信错时");
        messages.put(0x93, "数据分包错误");
        messages.put(0xa0, "卡类型错误");
        messages.put(0xa1, "其他错误");
        messages.put(0xcf, "执行失败");
        messages.put(0xe1, "比较错误(验签未通过)");
        messages.put(0xe2, "不支持的命令/无效命令");
        messages.put(0xe3, "无法读取卡片");
        messages.put(0xec, "验证错误");
        messages.put(0xf0, "收到的位数错误");
        messages.put(0xf5, "收到的字节错误");
        messages.put(0xf6, "BCC错误");
        messages.put(0xf7, "CRC错误");
        messages.put(0xf8, "FIFO溢出错误");
        messages.put(0xfa, "奇偶校验错误");
        messages.put(0xfb, "位冲突错误");
        messages.put(0xfc, "无应答错误");
        messages.put(0xfd, "访问超时");
        messages.put(0xff, "数据长度错误");
    }

    /**
     * 根据错误码，获取错误信息
     */
    public static String getMessage(int code) {
        if (messages.containsKey(code)) {
            return messages.get(code);
        }
        return "未定义";
    }
}
