/*
 * Holds the same-day rate as two strings, fee and value; PayFeeBeanT1 has the same shape for
 * next-day settlement.
 */
package com.ralvano.app.bean;

/**
 * Rate of same-day (T+0) settlement.
 */
public class PayFeeBeanT0 {

    private String fee;
    private String value;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
