/*
 * Holds the ETC top-up history in two nested levels: list has one Data per month, and each Data
 * has that month's Etc_Data records. Every value, totals and amounts included, is a string, so
 * sums or sorting need parsing first.
 */
package com.ralvano.app.bean;

import java.util.List;

/**
 * ETC top-up records grouped by month: each month has its total and its records (amount, time,
 * paying card, ETC card).
 */
public class EtcRecordBean {
    /**
     * Null until setList is called, so a caller should check it before looping.
     */
    private List<Data> list;

    public List<Data> getList() {
        return list;
    }

    public void setList(List<Data> list) {
        this.list = list;
    }

    public static class Data {
        private String month;
        /**
         * Taken as given; nothing here computes it from etc_data, so it need not match the sum of
         * the records' amounts.
         */
        private String total_amount;
        private List<Etc_Data> etc_data;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public List<Etc_Data> getEtc_data() {
            return etc_data;
        }

        public void setEtc_data(List<Etc_Data> etc_data) {
            this.etc_data = etc_data;
        }

        /**
         * Nested two levels deep, so outside code names it EtcRecordBean.Data.Etc_Data.
         */
        public static class Etc_Data {
            private String amount;
            /**
             * Time as text, not parsed here.
             */
            private String ctime;
            private String cardno;
            private String etc_cardno;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getCardno() {
                return cardno;
            }

            public void setCardno(String cardno) {
                this.cardno = cardno;
            }

            public String getEtc_cardno() {
                return etc_cardno;
            }

            public void setEtc_cardno(String etc_cardno) {
                this.etc_cardno = etc_cardno;
            }
        }
    }
}
