/*
 * Checked exception for a failed OBU command, keeping the given error code unchanged for callers
 * to read back.
 */
package com.privevia.rechargesdk.errors;

/**
 * OBU指令执行错误
 */
public class CmdErrorException extends Exception {
    private final int errorCode;

    public CmdErrorException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
