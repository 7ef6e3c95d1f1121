// Stand-in for the Newland ME SDK (not served): request that asks the device to identify itself with a certificate.
package com.newland.me.cmd.security;

import com.newland.mtype.module.common.security.CertifiedModel;

public class DeviceIdentifyRequest {
    public DeviceIdentifyRequest(CertifiedModel model, byte[] cert) {
    }

    public static class DeviceIdentifyResponse {
        private final byte[] identifyData;

        public DeviceIdentifyResponse(byte[] identifyData) {
            this.identifyData = identifyData;
        }

        public byte[] getIdentifyData() {
            return identifyData;
        }
    }
}
