/*
 * Wraps a platform BluetoothDevice so it can be handed to callbacks such as onDeviceListRefresh as
 * a DQBleDevice.
 */
package com.melvelia.zm;

import android.bluetooth.BluetoothDevice;

public class DQBleDevice {
    private BluetoothDevice bluetoothDevice;

    public DQBleDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
