// Stand-in for the Newland ME SDK (not served): checks the GATT UUIDs after discovery.
package com.newland.mtypex.ble.gatt;

public interface BleCheckUuidCallback {
    void reportCharacteristicUuids();

    boolean checkUuids();
}
