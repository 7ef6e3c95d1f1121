// Stand-in for the Newland ME SDK (not served): lets the app pick the GATT UUIDs.
package com.newland.mtypex.ble.gatt;

import com.newland.mtypex.ble.BleConnParams;

public interface BleSetUuidCallback {
    void onServiceUuids(BleConnParams params, String[] uuids);

    void onCharacteristicUuids(BleConnParams params, String[] uuids);

    /** stage 1 the service, 2 the read characteristic, 3 the write characteristic */
    void onUuidChecked(boolean found, byte stage);
}
