/*
 * Holds the ID card recognition reply: error and msg inherited from BaseModule, plus one DataBean
 * with the fields read from the card.
 */
package com.ralvano.app.bean;

/**
 * Reply of the ID card recognition: the data read from the two sides of the card.
 */
public class OCRbean extends BaseModule {

    /**
     * Null until setData is called; check error before reading it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds name, citizen_id, address and idcard as strings; which side of the card each comes
     * from is not recorded here.
     */
    public static class DataBean {

        private String name;
        private String citizen_id;
        private String address;
        private String idcard;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCitizen_id() {
            return citizen_id;
        }

        public void setCitizen_id(String citizen_id) {
            this.citizen_id = citizen_id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }
    }
}
