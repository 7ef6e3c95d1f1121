/*
 * Holds the error code and message shared by replies; LivenessBean and OCRbean extend it and
 * inherit both string fields.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

/**
 * Error code and message of a reply.
 */
public class BaseModule implements Serializable {

    private String error;
    private String msg;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
