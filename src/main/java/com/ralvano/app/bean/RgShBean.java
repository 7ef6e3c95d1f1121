/*
 * Plain holder for a request result: an error code, a message and a data payload, each kept as a
 * string and read or written only through its getter and setter.
 */
package com.ralvano.app.bean;

/**
 * Result of a request: error code, message and data.
 */
public class RgShBean {

    private String error;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
