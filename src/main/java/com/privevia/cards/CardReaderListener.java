/*
 * Callbacks for an NFC card session: card presence, the opened card with its uid, read results and
 * trade records, and errors.
 */
package com.privevia.cards;

import android.nfc.tech.IsoDep;

import java.util.List;

/**
 * NFC读卡器回调
 */
public interface CardReaderListener {
    void OnReadCard(IsoDep isoDep, Marker marker);

    /**
     * The records come with the same IsoDep, so the receiver can go on sending commands to that
     * card.
     */
    void OnReadCardRecords(IsoDep isoDep, List<TradeRecord> records);

    /**
     * 卡片在场状态，离开时为false
     */
    void OnCardConnected(boolean connected);

    /**
     * 卡片已打开，uid为卡片物理序列号(十六进制)
     */
    void OnOpenCard(IsoDep isoDep, String uid);

    void OnException(int code, Exception e);
}
