// Stand-in for the Quintic OTA library (not served): the GATT link the image is written on.
package com.quintic.libota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

public class BluetoothLeInterface {
    private BluetoothGatt gatt;

    public boolean bleInterfaceInit(BluetoothGatt gatt) {
        this.gatt = gatt;
        return gatt != null;
    }

    /** Starts writing one chunk to the OTA characteristic; false when it could not start. */
    boolean write(byte[] chunk) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(bleGlobalVariables.UUID_QUINTIC_OTA_SERVICE);
        if (s == null || s.getCharacteristics().isEmpty()) return false;
        s.getCharacteristics().get(0).setValue(chunk);
        return gatt.writeCharacteristic(s.getCharacteristics().get(0));
    }
}
