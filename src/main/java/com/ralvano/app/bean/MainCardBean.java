/*
 * Holds the main card's id, name, number and image path with the holder's name, ID number and
 * mobile, plus an order time, all as strings.
 */
package com.ralvano.app.bean;

/**
 * The member's main bank card for top-up payments. cardimg is a path relative to the server's
 * image folder.
 */
public class MainCardBean {

    private String card_id;
    /**
     * Because it is relative, a caller must prefix the server's image folder before loading it;
     * used alone it is not a full address.
     */
    private String cardimg;
    private String cardname;
    /**
     * Stored as received; nothing here masks or formats the number.
     */
    private String cardno;
    /**
     * Kept as text; nothing here parses it as a time.
     */
    private String order_time;
    private String uname;
    private String idno;
    private String mobile;

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCardimg() {
        return cardimg;
    }

    public void setCardimg(String cardimg) {
        this.cardimg = cardimg;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
