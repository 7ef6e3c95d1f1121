/*
 * Checked exception used to end a flow, pairing the result code passed in with its message text.
 */
package com.privevia.rechargesdk.errors;

/**
 * 流程以此结束(圈存完成等)，携带结果码与说明
 */
public class CmdFailException extends Exception {
    private final int errorCode;

    public CmdFailException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
