// Stand-in for the Newland ME SDK (not served): opens links of the connection types it supports.
package com.newland.mtypex.connector;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

public interface DeviceConnector {
    DeviceConnection connect(Context context, DeviceConnParams connParams) throws Exception;

    DeviceConnType[] getSupportedConnTypes();
}
