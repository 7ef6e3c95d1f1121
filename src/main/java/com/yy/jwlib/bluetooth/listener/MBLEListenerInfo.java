/*
 * Holds the search, connection and receive-data listeners that BLEManage stores and calls; each
 * field may stay null.
 */
package com.yy.jwlib.bluetooth.listener;

import com.example.jwlib.model.ListenerModel;

public class MBLEListenerInfo {
    public ListenerModel.DeviceSearchListener mDeviceSearchListener;
    public ListenerModel.ConnectDeviceListener mConnectDeviceListener;
    public ListenerModel.ReceiveDataListener mReceiveDataListener;
}
