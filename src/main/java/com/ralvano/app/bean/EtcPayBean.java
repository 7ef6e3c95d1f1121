package com.ralvano.app.bean;

/**
 * Reply of the ETC payment calls: error code, message and the order number the server gave.
 */
public class EtcPayBean {

    private String error;
    private String msg;
    private String orderNo;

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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
