// Stand-in for the Newland ME SDK (not served): the outcome of an authentication step.
package com.newland.mtype.module.common.security;

public class AuthenticationResult {
    public enum ResultCode {
        FAILED
    }

    private final ResultCode resultCode;
    private final byte[] data;
    private final byte[] extraData;

    public AuthenticationResult(ResultCode resultCode, byte[] data) {
        this(resultCode, data, null);
    }

    public AuthenticationResult(ResultCode resultCode, byte[] data, byte[] extraData) {
        this.resultCode = resultCode;
        this.data = data;
        this.extraData = extraData;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getExtraData() {
        return extraData;
    }
}
