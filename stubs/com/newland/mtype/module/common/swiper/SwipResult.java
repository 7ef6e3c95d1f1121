// Stand-in for the Newland ME SDK (not served): the tracks of a swiped card (ASCII bytes).
package com.newland.mtype.module.common.swiper;

public class SwipResult {
    private final Account account;
    private final byte[] secondTrackData;
    private final byte[] thirdTrackData;
    private final String validDate;

    public SwipResult(String acctNo, byte[] secondTrackData, byte[] thirdTrackData, String validDate) {
        this.account = new Account(acctNo);
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.validDate = validDate;
    }

    public Account getAccount() {
        return account;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    /** null when the card has no third track */
    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    /** YYMM */
    public String getValidDate() {
        return validDate;
    }

    public static class Account {
        private final String acctNo;

        Account(String acctNo) {
            this.acctNo = acctNo;
        }

        public String getAcctNo() {
            return acctNo;
        }
    }
}
