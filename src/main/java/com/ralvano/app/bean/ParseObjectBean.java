/*
 * Wraps a reply whose data is one object of type T, next to error, msg and an extra code string. T
 * is erased at runtime, so the concrete type cannot be read back from an instance.
 */
package com.ralvano.app.bean;

/**
 * A reply with one data object.
 */
public class ParseObjectBean<T> {

    private String error;
    private String msg;
    private String code;
    private T data;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
