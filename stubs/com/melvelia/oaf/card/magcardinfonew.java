// Stand-in for the DQ reader SDK (not served): the card data read: state 0 data, 1 timeout, 255 wrong card; tracks in clear.
package com.melvelia.oaf.card;

public class magcardinfonew {
    private final int state;
    private final String cardNumber;
    private final String track2;
    private final int track2len;
    private final String track3;
    private final int track3len;
    private final String yymm;
    private final String random;

    public magcardinfonew(int state, String cardNumber, String track2, int track2len, String track3, int track3len, String yymm, String random) {
        this.state = state;
        this.cardNumber = cardNumber;
        this.track2 = track2;
        this.track2len = track2len;
        this.track3 = track3;
        this.track3len = track3len;
        this.yymm = yymm;
        this.random = random;
    }

    public int getState() {
        return state;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getTrack2() {
        return track2;
    }

    public int getTrack2len() {
        return track2len;
    }

    public String getTrack3() {
        return track3;
    }

    public int getTrack3len() {
        return track3len;
    }

    public String getYymm() {
        return yymm;
    }

    public String getRandom() {
        return random;
    }
}
