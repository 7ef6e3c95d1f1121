package com.melvelia.oaf.datahub.aio;

import android.bluetooth.BluetoothGatt;

/**
 * The signal strength source of a BLE link: the GATT of the connected reader.
 */
public class GattRSSI {
    private BluetoothGatt mBluetoothGatt;

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.mBluetoothGatt = bluetoothGatt;
    }
}
