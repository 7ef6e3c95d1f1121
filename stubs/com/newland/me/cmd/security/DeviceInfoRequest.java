// Stand-in for the Newland ME SDK (not served): request that asks for the device information.
package com.newland.me.cmd.security;

import com.newland.mtype.DeviceInfo;

public class DeviceInfoRequest {
    public DeviceInfoRequest() {
    }

    public static class DeviceInfoResponse {
        private final DeviceInfo deviceInfo;

        public DeviceInfoResponse(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }
    }
}
