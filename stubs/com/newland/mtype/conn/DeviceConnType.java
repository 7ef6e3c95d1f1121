// Stand-in for the Newland ME SDK (not served): the transports.
package com.newland.mtype.conn;

public enum DeviceConnType {
    /** classic Bluetooth (SPP) */
    BLUETOOTH_V100,
    BLE_V100
}
