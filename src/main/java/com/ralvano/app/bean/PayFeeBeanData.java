/*
 * Groups a PayFeeBeanT0 and a PayFeeBeanT1, each with a getter and setter; both are null until
 * set, and the T1 field is declared below its accessors.
 */
package com.ralvano.app.bean;

public class PayFeeBeanData {
    private PayFeeBeanT0 payFeeBeanT0;

    public PayFeeBeanT0 getPayFeeBeanT0() {
        return payFeeBeanT0;
    }

    public void setPayFeeBeanT0(PayFeeBeanT0 payFeeBeanT0) {
        this.payFeeBeanT0 = payFeeBeanT0;
    }

    public PayFeeBeanT1 getPayFeeBeanT1() {
        return payFeeBeanT1;
    }

    public void setPayFeeBeanT1(PayFeeBeanT1 payFeeBeanT1) {
        this.payFeeBeanT1 = payFeeBeanT1;
    }

    private PayFeeBeanT1 payFeeBeanT1;
}
