// Stand-in for the Newland ME SDK (not served): how to reach a device.
package com.newland.mtype.conn;

import java.util.Set;

public interface DeviceConnParams {
    DeviceConnType getConnectType();

    String getParam(String key);

    Set<String> getParamKeys();
}
