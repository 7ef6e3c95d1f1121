// Stand-in for the DQ reader SDK (not served): what was presented: 1 stripe, 2 chip, 4 contactless, 0 nothing before the timeout.
package com.melvelia.oaf.card;

public class CardTypeInfo {
    private final int cardType;

    public CardTypeInfo(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }
}
