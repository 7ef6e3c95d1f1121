/*
 * Holds one rate plan: five strings from the reply and a boolean select, the only field that is
 * not text.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

/**
 * A rate plan.
 */
public class Gradle implements Serializable {

    private String id;
    private String word;
    private String price;
    private String amount;
    /**
     * oldFee and fee are separate strings; nothing here compares them or derives either from price
     * or amount.
     */
    private String oldFee;
    private String fee;
    /**
     * Defaults to false; setSelect marks the chosen plan, and nothing here clears the flag on
     * other plans.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOldFee() {
        return oldFee;
    }

    public void setOldFee(String oldFee) {
        this.oldFee = oldFee;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
