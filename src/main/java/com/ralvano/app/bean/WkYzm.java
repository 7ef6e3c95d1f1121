/*
 * Holds msg, tranxSN and error strings behind plain getters and setters, and all three start null.
 */
package com.ralvano.app.bean;

public class WkYzm {

    private String msg;
    /**
     * This field is separate from BankCrad.tranxSN, and nothing here copies a value between them.
     */
    private String tranxSN;
    private String error;
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getTranxSN() {
        return tranxSN;
    }
    public void setTranxSN(String tranxSN) {
        this.tranxSN = tranxSN;
    }
    public String getError() {
        return error;
    }
    public void setError(String error) {
        this.error = error;
    }

}
