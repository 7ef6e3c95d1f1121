// Stand-in for the DQ reader SDK (not served): Bluetooth events of the reader.
package com.melvelia.oaf.apiv2;

import android.bluetooth.BluetoothDevice;

public interface BlueToothOperateListener {
    void onReceiveDiscoveredDevice(BluetoothDevice device);

    void onReceiveDeviceConnected();

    void onReceiveDeviceDisConnected();
}
