/*
 * Holds one device order as seven strings: amount, reader number, payment flag, contact phone,
 * address, name and order time.
 */
package com.ralvano.app.bean;

/**
 * One device order of the member.
 */
public class MyOrderBean {

    /**
     * Text with no unit stated here; parse it before arithmetic.
     */
    private String amount;
    private String mposNumber;
    /**
     * A string, not a boolean; callers compare its text, and nothing here says which values mean
     * paid.
     */
    private String isPay;
    private String phone;
    private String address;
    private String name;
    /**
     * Kept as text; nothing here parses or sorts by it.
     */
    private String orderTime;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMposNumber() {
        return mposNumber;
    }

    public void setMposNumber(String mposNumber) {
        this.mposNumber = mposNumber;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
}
