// Stand-in for the Newland ME SDK (not served): classic Bluetooth connection parameters.
package com.newland.mtypex.bluetooth;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

import java.util.Collections;
import java.util.Set;

public class BlueToothV100ConnParams implements DeviceConnParams {
    public static final String ADDRESS = "address";
    private final String address;

    public BlueToothV100ConnParams(String address) {
        this.address = address;
    }

    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.BLUETOOTH_V100;
    }

    @Override
    public String getParam(String key) {
        return ADDRESS.equals(key) ? address : null;
    }

    @Override
    public Set<String> getParamKeys() {
        return Collections.singleton(ADDRESS);
    }
}
