/*
 * Groups the same three search, connection and receive-data listener fields as MBLEListenerInfo,
 * with no logic.
 */
package com.yy.jwlib.bluetooth.listener;

import com.example.jwlib.model.ListenerModel;

public class MBlueListenerInfo {
    public ListenerModel.DeviceSearchListener mDeviceSearchListener;
    public ListenerModel.ConnectDeviceListener mConnectDeviceListener;
    public ListenerModel.ReceiveDataListener mReceiveDataListener;
}
