/*
 * Carries a card number and a PIN as two mutable strings with no checks; both stay null until
 * their setters run.
 */
package com.example.jwlib.model;

/**
 * 验证持卡人PIN码参数：卡号及明文密码
 */
public class InputPinParameter {
    private String cardNO;
    private String pin;

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
