/*
 * Serializable holder for a server reply in the recharge flow: a response code and message, lower
 * and upper load limits, order and load order numbers, amount and a hex string of card
 * instructions. Every value is kept as text, so callers compare codes as strings and parse limits
 * and amounts themselves. toString prints all eight fields for logging.
 */
package com.privevia.rechargesdk.entity;

import java.io.Serializable;

public class PurchaseResp implements Serializable {
    private static final long serialVersionUID = 1L;
    private String respCode;
    private String message;
    /**
     * RechargeFlow parses both limits with Integer.parseInt, so null or non-numeric text here
     * raises an exception at that caller.
     */
    private String rechargeDownLimit;
    private String rechargeUpLimit;
    private String orderNo;
    private String amount;
    /**
     * Hex-encoded TLV data that RechargeFlow parses into card commands and runs on the card.
     */
    private String instructions;
    private String loadOrderNo;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getMessage() {
        return message;
    }

    public String getRechargeDownLimit() {
        return rechargeDownLimit;
    }

    public String getRechargeUpLimit() {
        return rechargeUpLimit;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getLoadOrderNo() {
        return loadOrderNo;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRechargeDownLimit(String rechargeDownLimit) {
        this.rechargeDownLimit = rechargeDownLimit;
    }

    public void setRechargeUpLimit(String rechargeUpLimit) {
        this.rechargeUpLimit = rechargeUpLimit;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setLoadOrderNo(String loadOrderNo) {
        this.loadOrderNo = loadOrderNo;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside the quotes, for example respCode='null'.
        return "PurchaseResp{" +
                "respCode='" + respCode + '\'' +
                ", message='" + message + '\'' +
                ", rechargeDownLimit='" + rechargeDownLimit + '\'' +
                ", rechargeUpLimit='" + rechargeUpLimit + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", amount='" + amount + '\'' +
                ", instructions='" + instructions + '\'' +
                ", loadOrderNo='" + loadOrderNo + '\'' +
                '}';
    }
}
