// Stand-in for the Newland ME SDK (not served): request that asks for a fresh asymmetric key pair.
package com.newland.me.cmd.security;

import com.newland.mtype.module.common.security.AuthenticationResult;

public class AsymmetricDataRequest {
    public AsymmetricDataRequest(byte mode, int modulusBits, int maskKey, int publicKeyIdx) {
    }

    public static class AsymmetricDataResponse {
        private final AuthenticationResult.ResultCode resultCode;
        private final byte[] data;
        private final byte[] extraData;

        public AsymmetricDataResponse(AuthenticationResult.ResultCode resultCode, byte[] data, byte[] extraData) {
            this.resultCode = resultCode;
            this.data = data;
            this.extraData = extraData;
        }

        public AuthenticationResult.ResultCode getResultCode() {
            return resultCode;
        }

        public byte[] getData() {
            return data;
        }

        public byte[] getExtraData() {
            return extraData;
        }
    }
}
