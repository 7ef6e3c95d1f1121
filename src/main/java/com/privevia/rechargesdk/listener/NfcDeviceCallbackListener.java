package com.privevia.rechargesdk.listener;

/**
 * NFC设备回调接口
 */
public interface NfcDeviceCallbackListener extends DeviceCallbackListener {
    /**
     * 卡片离开
     */
    void onCardDisconnected();

    /**
     * 卡片已打开，可以发送指令
     */
    void onReady();
}
