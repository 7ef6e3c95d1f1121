/*
 * Callbacks taking a device ksn to start binding, or a BluetoothDeviceContext to handle.
 */
package com.ralvano.app.listener;

import com.ralvano.app.bean.BluetoothDeviceContext;

public interface EtcRechargeListener{
      public void startBDactivity(String ksn);
      public void dealmenchine(BluetoothDeviceContext bdc);
}
