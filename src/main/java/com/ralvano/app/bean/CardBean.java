/*
 * Holds the card-list reply: an error code, a message and one DataBean per card, each with its
 * card data and the holder's name, ID number and phone. Both classes implement Serializable, so a
 * single DataBean can be serialized without its list.
 */
package com.ralvano.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The member's debit cards; main "1" marks the settlement card.
 */
public class CardBean implements Serializable {

    /**
     * An int here, while BaseModule and most other replies keep error as a String, so compare it
     * with == rather than equals.
     */
    private int error;
    private String msg;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created as new CardBean.DataBean() without an outer instance.
     */
    public static class DataBean implements Serializable {
        private String id;
        /**
         * A string, so compare with "1".equals(getMain()); the class comment gives only "1" a
         * meaning.
         */
        private String main;
        private String cardname;
        /**
         * Stored as received; nothing here masks it.
         */
        private String cardno;
        private String cardimg;
        private String idno;
        private String tel;
        private String uname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMain() {
            return main;
        }

        public void setMain(String main) {
            this.main = main;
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

        public String getCardimg() {
            return cardimg;
        }

        public void setCardimg(String cardimg) {
            this.cardimg = cardimg;
        }

        public String getIdno() {
            return idno;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
