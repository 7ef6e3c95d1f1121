/*
 * Decodes one 23-byte trade record by fixed offsets into serial number, amount, type, terminal
 * number and date-time, keeping the caller's index for display.
 */
package com.privevia.cards;

import java.util.Arrays;

/**
 * 交易明细(0018文件的一条记录，23字节)：交易序号2、透支限额3、金额4、类型1、终端号6、日期4、时间3
 */
public class TradeRecord {
    private final int index;
    private final int serialNo;
    private final long amount;
    private final int type;
    private final String terminalNo;
    private final String dateTime;

    public TradeRecord(int index, byte[] record) {
        this.index = index;
        this.serialNo = (int) BaseUtil.hexToTen(hex(record, 0, 2));
        // Bytes 2 to 4, the overdraft limit, are skipped. The amount is bytes 5 to 8 passed as hex
        // text to BaseUtil.hexToTen. dateTime keeps date and time together as one 14-digit hex
        // string.
        this.amount = BaseUtil.hexToTen(hex(record, 5, 9));
        this.type = record[9] & 0xFF;
        this.terminalNo = hex(record, 10, 16);
        this.dateTime = hex(record, 16, 23);
    }

    private static String hex(byte[] b, int from, int to) {
        return BaseUtil.bytesToHexString(Arrays.copyOfRange(b, from, to));
    }

    @Override
    public String toString() {
        return "TradeRecord{" + index + ", serialNo=" + serialNo + ", amount=" + amount + ", type=" + type
                + ", terminalNo=" + terminalNo + ", dateTime=" + dateTime + '}';
    }
}
