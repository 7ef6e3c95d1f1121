/*
 * Holds the next-day rate as two strings, fee and value, in the same shape as PayFeeBeanT0 for
 * same-day settlement.
 */
package com.ralvano.app.bean;

/**
 * Rate of next-day (T+1) settlement.
 */
public class PayFeeBeanT1 {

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
