// Stand-in for the bank-card OCR SDK's field names (com.idcard): the fields a card scan yields.
package com.idcard;

public enum TFieldID {
    TBANK_NUM, TBANK_NAME, TBANK_ORGCODE
}
