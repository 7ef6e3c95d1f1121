package com.privevia.rechargesdk.listener;

import android.os.Bundle;

/**
 * 设备回调接口
 */
public interface DeviceCallbackListener {
    /**
     * 设备出错
     */
    void onError(int code, String message, Bundle bundle);
}
