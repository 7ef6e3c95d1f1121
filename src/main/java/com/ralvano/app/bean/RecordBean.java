/*
 * Holds one transaction row as six strings. pdate and date are separate fields, so grouping on
 * pdate puts rows with the same pdate together whatever their date.
 */
package com.ralvano.app.bean;

/**
 * One transaction record; pdate is its day, used to group the list.
 */
public class RecordBean {

    private String pdate;
    private String name;
    private String date;
    /**
     * Text with no unit stated here; parse it before summing.
     */
    private String amount;
    /**
     * The status as text, with no separate code field in this class.
     */
    private String statusname;
    /**
     * Stored as given; nothing here applies it to amount.
     */
    private String sign;

    public String getPdate() {
        return pdate;
    }

    public void setPdate(String pdate) {
        this.pdate = pdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
