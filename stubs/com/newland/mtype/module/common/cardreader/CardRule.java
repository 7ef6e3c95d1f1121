// Stand-in for the Newland ME SDK (not served): how strictly a chip card must be read by its chip.
package com.newland.mtype.module.common.cardreader;

public enum CardRule {
    /** a chip card may also be swiped */
    ALLOW_LOWER
}
