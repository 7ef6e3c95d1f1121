/*
 * Base for Bluetooth device scanners. It holds the default adapter, a handler on the main looper,
 * the caller's callback and a scanning flag for subclasses, which implement startScan and
 * stopScan. The helpers look up devices by address, build display names, keep a device list free
 * of duplicate addresses, and switch the adapter on or off.
 */
package com.newland.mtypex.bluetooth.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.newland.mtypex.bluetooth.adapter.callback.BluetoothCallback;

import java.util.ArrayList;

/**
 * 蓝牙设备扫描管理工具类
 */
public abstract class BaseBluetoothManager {
    protected BluetoothAdapter adapter;
    protected boolean scanning = false;
    protected BluetoothCallback callback;
    protected Handler handler;

    public BaseBluetoothManager(Context context, BluetoothCallback callback) {
        this.handler = new Handler(context.getMainLooper());
        this.callback = callback;
        // Null on hardware without Bluetooth, which ensureEnabled, disable and isEnabled check
        // for.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothDevice getDeviceByAddress(String address) {
        BluetoothDevice device = null;
        try {
            device = this.adapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return device;
    }

    // 获取设备名
    public String getDeviceName(BluetoothDevice device) {
        String deviceName = device.getName();
        // Falls back to the MAC address when the name is null or empty.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = device.getAddress();
        }
        return deviceName;
    }

    // 开始搜索设备
    public abstract boolean startScan();

    // 停止搜索设备
    public abstract void stopScan();

    // 确认蓝牙开关已经打开
    public boolean ensureEnabled() {
        if (this.adapter == null) {
            return false;
        }
        if (!this.adapter.isEnabled()) {
            // enable() reports whether switching on started, not that the adapter is already on.
            return this.adapter.enable();
        } else {
            return true;
        }
    }

    // 向蓝牙设备列表添加设备
    public boolean addDevice(ArrayList<BluetoothDevice> devices, BluetoothDevice device) {
        // Locks the list itself, so concurrent adds don't both pass the duplicate check; the
        // search compares addresses one by one.
        synchronized (devices) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getAddress().equals(device.getAddress())) {
                    return false;
                }
            }
            return devices.add(device);
        }
    }

    // 获取设备名列表
    public String[] getDeviceNames(ArrayList<BluetoothDevice> devices) {
        String[] names = null;
        // Returns null rather than an empty array for a null or empty list.
        if ((devices != null) && (devices.size() != 0)) {
            names = new String[devices.size()];
            for (int i = 0; i < devices.size(); i++) {
                names[i] = getDeviceName(devices.get(i));
            }
        }
        return names;
    }

    public void disable() {
        if (this.adapter != null && this.adapter.isEnabled()) {
            this.adapter.disable();
        }
    }

    public boolean isEnabled() {
        return (this.adapter != null) && (this.adapter.isEnabled());
    }

    public boolean isScanning() {
        return this.scanning;
    }
}
