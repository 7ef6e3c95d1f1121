// Stand-in for the DQ reader SDK (not served): the terminal data for a chip transaction.
package com.melvelia.oaf.card;

public class StartPbocOptionAttribute {
    private String authAmount;
    private String transDate;
    private String transTime;
    private int cardType;

    /** yuan with two decimals, e.g. "12.34" */
    public void setAuthAmount(String authAmount) {
        this.authAmount = authAmount;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    /** 0 contact, 1 contactless */
    public void setcardType(int cardType) {
        this.cardType = cardType;
    }
}
