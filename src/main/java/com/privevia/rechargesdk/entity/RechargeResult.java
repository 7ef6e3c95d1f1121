/*
 * Holds the outcome of a recharge or load flow: a result code, a message, an order number, and an
 * amount set separately through its setter.
 */
package com.privevia.rechargesdk.entity;

/**
 * 充值/圈存流程结果
 */
public class RechargeResult {
    private int code;
    private String message;
    private String orderNo;
    /**
     * Neither constructor sets this field, so it stays null until setAmount is called, and
     * toString then prints 'null'.
     */
    private String amount;

    /**
     * Leaves every field at its default: code 0 and null strings.
     */
    public RechargeResult() {
    }

    public RechargeResult(int code, String message, String orderNo) {
        this.code = code;
        this.message = message;
        this.orderNo = orderNo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "RechargeResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
