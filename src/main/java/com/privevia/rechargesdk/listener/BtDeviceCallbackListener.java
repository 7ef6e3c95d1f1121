package com.privevia.rechargesdk.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备回调接口.
 */
public interface BtDeviceCallbackListener extends DeviceCallbackListener {
    /**
     * 扫描到设备.
     *
     * @param device 远程连接的蓝牙设备
     */
    void onDeviceDiscovered(BluetoothDevice device);

    /**
     * 可以发送指令
     */
    void onReady(BluetoothDevice mDevice);

    /**
     * 连接成功
     */
    void onDeviceConnected(BluetoothDevice mDevice);

    /**
     * 断开连接
     */
    void onDeviceDisConnected();

    /**
     * 接收到设备返回数据
     */
    void onDataFromDevcie(String data);
}
