/*
 * Callbacks from the protocol layer to the Bluetooth service: write one packet, an ordered
 * sequence, or groups of sequences, and report received data in part or in whole.
 */
package com.privevia.btlib.listener;

import java.util.List;

/**
 * 协议层回调到蓝牙服务：写出数据，上报收到的数据
 */
public interface BtServiceCallBackListener {
    void onWriteCharacteristic(byte[] value);

    /**
     * 按顺序写出，每包等待写回执
     */
    void onWriteCharacteristics(List<byte[]> values);

    /**
     * 按批次组写出
     */
    void onWriteCharacteristicss(List<List<byte[]>> values);

    void onRecvAllDataSuccess(byte[] data);

    void onRecvDataSuccess(byte[] data);
}
