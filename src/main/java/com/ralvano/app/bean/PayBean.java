package com.ralvano.app.bean;

/**
 * A plan purchase order: data is the order string handed to the payment service.
 */
public class PayBean {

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
