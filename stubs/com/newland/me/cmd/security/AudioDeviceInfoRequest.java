// Stand-in for the Newland ME SDK (not served): request that asks for the device information over the audio link.
package com.newland.me.cmd.security;

import com.newland.mtype.DeviceInfo;

public class AudioDeviceInfoRequest {
    public AudioDeviceInfoRequest(byte[] param) {
    }

    public static class AudioDeviceInfoResponse {
        private final DeviceInfo deviceInfo;

        public AudioDeviceInfoResponse(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }
    }
}
