/*
 * Holds a reply listing the member's credit cards: an error code, a message and a list of card
 * entries. Both the outer type and each DataItem implement Serializable, so the whole reply can be
 * put into an Intent or Bundle and carried between screens. That keeps working only while every
 * field type stays serializable.
 */
package com.ralvano.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The member's credit cards.
 */
public class creditCardItem implements Serializable {

    private String error;
    private String msg;
    /**
     * Not initialised here, so it stays null until a setter or parser fills it; code that iterates
     * it must check for null first.
     */
    private List<DataItem> dataList;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataItem> dataList) {
        this.dataList = dataList;
    }

    /**
     * One card: its id, display name, image reference, card number, cardholder name, mobile number
     * and ID number, all kept as strings and serializable with the outer reply.
     */
    public static class DataItem implements Serializable {
        private String id;
        private String cardname;
        private String cardimg;
        private String cardno;
        private String cardholder;
        private String mobile;
        private String idNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCardname() {
            return cardname;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public String getCardimg() {
            return cardimg;
        }

        public void setCardimg(String cardimg) {
            this.cardimg = cardimg;
        }

        public String getCardno() {
            return cardno;
        }

        public void setCardno(String cardno) {
            this.cardno = cardno;
        }

        public String getCardholder() {
            return cardholder;
        }

        public void setCardholder(String cardholder) {
            this.cardholder = cardholder;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIdNum() {
            return idNum;
        }

        public void setIdNum(String idNum) {
            this.idNum = idNum;
        }
    }
}
