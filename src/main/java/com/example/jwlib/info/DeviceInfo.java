/*
 * Holds one discovered Bluetooth device as a plain value: name, identifier, signal strength and
 * link type id. Each value is set through a constructor or setter and read back through a getter,
 * and toString joins all four for logs.
 */
package com.example.jwlib.info;

/**
 * 蓝牙设备信息：名称、地址（identifier）、信号强度及连接方式id（10经典蓝牙，20 BLE）
 */
public class DeviceInfo {
    private String name;
    private String identifier;
    private int rssi;
    private int id;

    public DeviceInfo() {
        super();
    }

    public DeviceInfo(String name, String identifier, int rssi) {
        this.name = name;
        this.identifier = identifier;
        this.rssi = rssi;
    }

    /**
     * Delegates to the three-field constructor and then sets id. The other constructors leave id
     * at 0. Only the constructors set rssi, which has no setter.
     */
    public DeviceInfo(String name, String identifier, int rssi, int id) {
        this(name, identifier, rssi);
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getRssi() {
        return rssi;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DeviceInfo [name=" + name + ", identifier=" + identifier + ", rssi=" + rssi + ", id=" + id + "]";
    }
}
