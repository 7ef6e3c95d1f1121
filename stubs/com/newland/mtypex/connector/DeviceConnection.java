// Stand-in for the Newland ME SDK (not served): an open link to a device.
package com.newland.mtypex.connector;

public interface DeviceConnection {
    void close();
}
