// Stand-in for the Newland ME SDK (not served): the card slots a read opens.
package com.newland.mtype.module.common.cardreader;

public enum OpenCardType {
    /** magnetic stripe */
    SWIPER,
    /** contact chip */
    ICCARD,
    /** contactless */
    NCCARD
}
