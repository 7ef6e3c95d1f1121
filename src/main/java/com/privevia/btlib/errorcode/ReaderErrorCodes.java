/*
 * Translates numeric card-reader error codes into Chinese description strings, using a fixed
 * lookup table filled once when the class loads.
 */
package com.privevia.btlib.errorcode;

import java.util.HashMap;
import java.util.Map;

/**
 * 读卡器错误码
 *
 */
public class ReaderErrorCodes {
    private static Map<Integer, String> messages = new HashMap<>();

    static {
        messages.put(9100, "执行失败");
        messages.put(9101, "比较错误（验签未通过)");
        messages.put(9102, "执行失败");
        messages.put(9103, "执行失败");
        messages.put(9104, "BCC错误");
        messages.put(9105, "CRC错误");
        messages.put(9106, "FIFO溢出错误");
        messages.put(9107, "奇偶校验错误");
        messages.put(9108, "位冲突错误");
        messages.put(9109, "无应答错误");
        messages.put(9110, "数据长度错误");
    }

    /**
     * 根据读卡器错误码获取错误描述
     */
    public static String getMessage(int code) {
        // Codes outside the table fall through to the undefined text; for example,
        // getMessage(9200) returns it rather than null.
        if (messages.containsKey(code)) {
            return messages.get(code);
        }
        return "未定义";
    }
}
