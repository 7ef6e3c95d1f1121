// Stand-in for the Newland ME SDK (not served): a connector got a connection type it has no transport for.
package com.newland.mtype;

import com.newland.mtype.conn.DeviceConnType;

public class NotSupportedConnTypeException extends RuntimeException {
    public NotSupportedConnTypeException(DeviceConnType connType, String message) {
        super(message);
    }
}
