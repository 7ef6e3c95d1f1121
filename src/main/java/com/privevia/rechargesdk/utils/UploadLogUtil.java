/*
 * Uploads an error log record. addLogInfo serializes a copy of the given LogInfo to JSON on the
 * caller's thread, then posts it on the shared background pool to /log/info. A failed upload is
 * only logged as a warning, and the caller is never told.
 */
package com.privevia.rechargesdk.utils;

import com.google.gson.Gson;
import com.privevia.btlib.BtConfig;
import com.privevia.rechargesdk.api.HttpRequestUtil;
import com.privevia.rechargesdk.model.LogInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 错误日志上传：记下调用时的日志快照，在后台发到日志服务器(BtConfig.serverUrl)
 */
public class UploadLogUtil {
    private static UploadLogUtil instance;

    public static synchronized UploadLogUtil getInstance() {
        if (instance == null) {
            instance = new UploadLogUtil();
        }
        return instance;
    }

    public void addLogInfo(LogInfo logInfo) {
        // Serializing before the hand-off fixes the content at call time, so changes made to
        // logInfo after the call returns do not reach the upload.
        final String json = new Gson().toJson(new LogInfo(logInfo));
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("logInfo", json);
                    HttpRequestUtil.postWithParams(BtConfig.serverUrl + "/log/info", params, 1);
                } catch (Exception e) {
                    LogUtil.w("UploadLogUtil", "日志上传失败:" + e.getMessage());
                }
            }
        });
    }
}
