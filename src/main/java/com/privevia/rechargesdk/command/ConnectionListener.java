/*
 * Callbacks for a Bluetooth box's connection lifecycle: a device found or not found, connected,
 * disconnected, and finally ready to exchange commands.
 */
package com.privevia.rechargesdk.command;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙盒子连接状态回调
 */
public interface ConnectionListener {
    void onDeviceNotFound();

    void onConnected(BluetoothDevice device);

    void onDisconnected();

    void onDeviceFound(BluetoothDevice device);

    /**
     * 可以收发指令
     */
    void onReady(BluetoothDevice device);
}
