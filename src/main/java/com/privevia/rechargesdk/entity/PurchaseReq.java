/*
 * Serializable carrier for a card-load request: balance, card area, card and order numbers, load
 * order number, amount, load type, institution code, a signature result and instruction responses,
 * all held as strings. The class only stores and returns values. Setters do no parsing, range or
 * null checks, so numeric fields such as amount and balance stay in whatever text form the caller
 * supplies.
 */
package com.privevia.rechargesdk.entity;

import java.io.Serializable;

public class PurchaseReq implements Serializable {
    /**
     * An explicit version means serialization does not rely on a hash computed from the class
     * shape. An incompatible change to the fields needs this number raised so that old stored
     * copies are rejected.
     */
    private static final long serialVersionUID = 1L;

    private String balance;
    private String cardArea;
    private String attachedSignResult;
    private String institutionCode;
    private String cardNo;
    private String orderNo;
    private String loadOrderNo;
    private String amount;
    private String loadType;
    private String instructionResps;


    /**
     * Static accessor for the version constant, not a property of any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getBalance() {
        return balance;
    }

    public String getCardArea() {
        return cardArea;
    }

    public String getAttachedSignResult() {
        return attachedSignResult;
    }

    public String getInstitutionCode() {
        return institutionCode;
    }


    public String getCardNo() {
        return cardNo;
    }

    public String getOrderNo() {
        return orderNo;
    }


    public String getAmount() {
        return amount;
    }

    public String getLoadOrderNo() {
        return loadOrderNo;
    }

    public String getLoadType() {
        return loadType;
    }


    public String getInstructionResps() {
        return instructionResps;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCardArea(String cardArea) {
        this.cardArea = cardArea;
    }

    public void setAttachedSignResult(String attachedSignResult) {
        this.attachedSignResult = attachedSignResult;
    }

    public void setInstitutionCode(String institutionCode) {
        this.institutionCode = institutionCode;
    }


    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }


    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setLoadOrderNo(String loadOrderNo) {
        this.loadOrderNo = loadOrderNo;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }


    public void setInstructionResps(String instructionResps) {
        this.instructionResps = instructionResps;
    }
}
