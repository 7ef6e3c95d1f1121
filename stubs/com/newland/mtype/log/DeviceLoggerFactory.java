// Stand-in for the Newland ME SDK (not served): hands out loggers named after their class.
package com.newland.mtype.log;

public class DeviceLoggerFactory {
    public static DeviceLogger getLogger(Class<?> owner) {
        return new DeviceLogger(owner.getSimpleName());
    }
}
