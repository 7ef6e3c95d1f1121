// Stand-in for the bank-card OCR SDK's scan result (com.idcard): the fields read from one card image.
package com.idcard;

import java.io.Serializable;
import java.util.EnumMap;

public class CardInfo implements Serializable {

    private final EnumMap<TFieldID, String> fields = new EnumMap<TFieldID, String>(TFieldID.class);

    public CardInfo(String number, String bankName, String orgCode) {
        fields.put(TFieldID.TBANK_NUM, number);
        fields.put(TFieldID.TBANK_NAME, bankName);
        fields.put(TFieldID.TBANK_ORGCODE, orgCode);
    }

    /** The text of a field; "" for a field the image did not show. */
    public String getFieldString(TFieldID id) {
        String v = fields.get(id);
        return v == null ? "" : v;
    }
}
