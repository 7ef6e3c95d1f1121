/*
 * Checked exception that carries an int error code next to its message; getErrorCode returns the
 * code given at construction.
 */
package com.privevia.rechargesdk.errors;

/**
 * 指令执行异常(读卡器/NFC)
 */
public class CmdCodeException extends Exception {
    private final int errorCode;

    public CmdCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
