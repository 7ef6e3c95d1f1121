// Stand-in for the Newland ME SDK (not served): the device is not reachable.
package com.newland.mtype;

public class DeviceOutofLineException extends RuntimeException {
    public DeviceOutofLineException(String message) {
        super(message);
    }
}
