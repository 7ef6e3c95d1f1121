// Stand-in for the Newland ME SDK (not served): GATT link state for the connector.
package com.newland.mtypex.ble.gatt;

import android.bluetooth.BluetoothGatt;

public interface BleGattStateListener {
    /** the link went down; wasConnected tells whether it had been up */
    void onConnectionChanged(boolean wasConnected);

    void onServicesDiscovered(boolean connected, boolean serviceDiscovered, BluetoothGatt gatt);
}
