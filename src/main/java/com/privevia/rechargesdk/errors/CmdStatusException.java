/*
 * Checked exception for a flow status error; it stores the result code and passes the message on
 * to Exception.
 */
package com.privevia.rechargesdk.errors;

/**
 * 流程状态错误，携带结果码与说明
 */
public class CmdStatusException extends Exception {
    private final int errorCode;

    public CmdStatusException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
