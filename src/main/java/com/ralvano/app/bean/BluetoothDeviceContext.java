/*
 * Pairs a Bluetooth device's name and address with a BluetoothDevice handle, which stays null
 * until setBlueTooth runs, and a BLE support flag that defaults to false.
 */
package com.ralvano.app.bean;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class BluetoothDeviceContext implements Serializable {
	public String name = "";
	public String address = "";
	public BluetoothDevice device;
	public boolean isSupportBle = false;

	public BluetoothDeviceContext(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public void setBlueTooth(BluetoothDevice device) {
		this.device = device;
	}
}
