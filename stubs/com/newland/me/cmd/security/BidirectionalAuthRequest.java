// Stand-in for the Newland ME SDK (not served): request that one step of mutual authentication.
package com.newland.me.cmd.security;

import com.newland.mtype.module.common.security.AuthDataMode;
import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtype.module.common.security.AuthenticationType;

public class BidirectionalAuthRequest {
    public BidirectionalAuthRequest(AuthenticationType type, AuthDataMode dataMode, int keyIndex, int maskIndex, byte[] data, byte[] xorData, byte[] keyData) {
    }

    public static class BidirectionalAuthResponse {
        private final AuthenticationResult.ResultCode resultCode;
        private final byte[] data;

        public BidirectionalAuthResponse(AuthenticationResult.ResultCode resultCode, byte[] data) {
            this.resultCode = resultCode;
            this.data = data;
        }

        public AuthenticationResult.ResultCode getResultCode() {
            return resultCode;
        }

        public byte[] getData() {
            return data;
        }
    }
}
