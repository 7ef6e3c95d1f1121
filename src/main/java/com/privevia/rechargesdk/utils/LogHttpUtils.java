/*
 * Sends one flow log record to the server's /log/flow path as a parameter map. The instance comes
 * from a lazily created singleton that holds no state of its own.
 */
package com.privevia.rechargesdk.utils;

import com.privevia.btlib.BtConfig;
import com.privevia.rechargesdk.api.HttpRequestUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 充值流程日志上传到日志服务器(BtConfig.serverUrl)
 */
public class LogHttpUtils {
    private static LogHttpUtils instance;

    /**
     * synchronized makes the lazy creation hand out a single instance across threads.
     */
    public static synchronized LogHttpUtils getInstance() {
        if (instance == null) {
            instance = new LogHttpUtils();
        }
        return instance;
    }

    /**
     * 在调用线程上同步上传，失败时抛出异常
     *
     * @param callback 流程结束的位置(1 服务器应答错误，2 设备指令失败)
     */
    public void addLog(String version, String model, String cardNo, String orderNo, String deviceNo,
                       String progress, int callback, String log) throws Exception {
        // LinkedHashMap keeps the parameters in the order they are put, from version to log.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("version", version);
        params.put("model", model);
        params.put("cardNo", cardNo);
        params.put("orderNo", orderNo);
        params.put("deviceNo", deviceNo);
        params.put("progress", progress);
        params.put("callback", callback);
        params.put("log", log);
        // The URL is built from BtConfig.serverUrl on every call, so a change to that value
        // applies to the next upload.
        HttpRequestUtil.postWithParams(BtConfig.serverUrl + "/log/flow", params, 1);
    }
}
