/*
 * Keeps one GattRSSI helper and passes a connected BluetoothGatt to the OTA update singleton.
 * DatahubInit builds a new instance for each BLE connection, calls initD101ota only for a D101,
 * and hands it the BLEInit event for RSSI.
 */
package com.melvelia.oaf.datahub;

import android.bluetooth.BluetoothGatt;

import com.melvelia.oaf.datahub.aio.GattRSSI;
import com.melvelia.oaf.datahub.aio.OtaUpdateManager;
import com.melvelia.org.scf4a.Event;

public class D101Init {
    private GattRSSI rssi;

    public D101Init() {
        this.rssi = new GattRSSI();
    }


    /***
     *
     * 只有连接D101 才会初始化OTA
     *
     * @param mBluetoothGatt
     *
     */
    public void initD101ota(BluetoothGatt mBluetoothGatt) {
        // A null GATT is ignored, so the OTA manager keeps whatever GATT it held before.
        if (mBluetoothGatt != null) {
            OtaUpdateManager.getInstance().initBluetoothGatt(mBluetoothGatt);
        }
    }



    public void onEventMainThread(BluetoothGatt event) {
        initD101ota(event);
    }


    public void setRssi(final Event.BLEInit event) {
        rssi.setBluetoothGatt(event.getBluetoothGatt());
    }

    public GattRSSI getRssi() {
        return rssi;
    }
}
