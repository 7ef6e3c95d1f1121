/*
 * Parses the replies to ETC user card read commands into fields. Each read method takes a whole
 * reply, checks the trailing 9000 status through data, copies the fixed-length data part and
 * slices it by byte offset. Numeric and BCD fields become hex text; names and plates are decoded
 * as GBK. The methods are independent and can run in any order. Fields not yet read stay null or
 * 0, and trade records accumulate across read0018 calls.
 */
package com.privevia.cards;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 国标ETC用户卡信息，由读卡指令的应答(数据+状态字9000)解析而来
 */
public class CardInfo_GuoBiao {
    private byte[] file0015;
    private String issuer;
    private int type;
    private int networkNo;
    private String cardNo;
    private String startDate;
    private String endDate;
    private String vehPlane;
    private int userType;
    private int vehPlaneColor;
    private int vehPlaneType;
    private String holderName;
    private String holderIdNo;
    private long balance;
    private List<TradeRecord> tradeRecords = new ArrayList<>();

    /**
     * 取应答的数据部分，状态字不是9000或长度不足时抛出异常
     */
    private static byte[] data(byte[] reply, int length) {
        // A reply must hold at least length data bytes plus the two status bytes. For example, a
        // 45-byte reply ending 90 00 passes for read0015, while a reply ending 6A 82 or a shorter
        // one throws IllegalArgumentException.
        if (reply == null || reply.length < length + 2
                || reply[reply.length - 2] != (byte) 0x90 || reply[reply.length - 1] != 0x00) {
            throw new IllegalArgumentException("卡片应答错误:" + BaseUtil.bytesToHexString(reply));
        }
        // Keeps only the first length bytes, so any bytes between the data and the status word are
        // dropped.
        return Arrays.copyOf(reply, length);
    }

    private static String hex(byte[] b, int from, int to) {
        return BaseUtil.bytesToHexString(Arrays.copyOfRange(b, from, to)).toUpperCase();
    }

    private static String gbk(byte[] b, int from, int to) {
        int end = from;
        // Text ends at the first 00 or FF padding byte in the range. A 12-byte plate field with 9
        // text bytes and 3 FF bytes decodes only the 9 bytes, and surrounding spaces are trimmed.
        while (end < to && b[end] != 0x00 && b[end] != (byte) 0xFF) {
            end++;
        }
        try {
            return new String(b, from, end - from, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            // Returns an empty string if the platform has no GBK charset, rather than failing the
            // whole parse.
            return "";
        }
    }

    /**
     * 卡发行基本数据文件：发卡方8、卡类型1、版本1、网络编号2(BCD)、卡内部编号8(BCD)、启用日期4、到期日期4、
     * 车牌号12(GBK)、用户类型1、车牌颜色1、车型1
     */
    public void read0015(byte[] reply) {
        byte[] d = data(reply, 43);
        file0015 = d;
        issuer = hex(d, 0, 8);
        type = d[8] & 0xFF;
        // The BCD network number is read as hex digits and parsed as decimal, so bytes 14 01 give
        // 1401. A non-decimal nibble makes parseInt throw NumberFormatException. Byte 9, the
        // version, is not kept.
        networkNo = Integer.parseInt(hex(d, 10, 12));
        cardNo = hex(d, 12, 20);
        startDate = hex(d, 20, 24);
        endDate = hex(d, 24, 28);
        vehPlane = gbk(d, 28, 40);
        userType = d[40] & 0xFF;
        vehPlaneColor = d[41] & 0xFF;
        vehPlaneType = d[42] & 0xFF;
    }

    /**
     * 持卡人基本数据文件：持卡人标识1、职工标识1、姓名20(GBK)、证件号32、证件类型1
     */
    public void read0016(byte[] reply) {
        byte[] d = data(reply, 55);
        // Bytes 0 and 1, the holder and staff flags, are skipped, and the ID type byte at offset
        // 54 is not read.
        holderName = gbk(d, 2, 22);
        holderIdNo = gbk(d, 22, 54);
    }

    /**
     * 电子钱包余额(4字节，分)
     */
    public void read0002(byte[] reply) {
        // The four balance bytes are turned into hex text and passed to BaseUtil.hexToTen to give
        // the balance in fen.
        balance = BaseUtil.hexToTen(hex(data(reply, 4), 0, 4));
    }

    /**
     * 交易明细记录，无记录(非9000)的跳过
     */
    public void read0018(int index, byte[] reply) {
        // Only an exact 25-byte reply, 23 record bytes plus 90 00, is kept. Any other reply is
        // skipped silently, so the list can end up shorter than the number of calls.
        if (reply != null && reply.length == 25 && reply[23] == (byte) 0x90 && reply[24] == 0x00) {
            tradeRecords.add(new TradeRecord(index, data(reply, 23)));
        }
    }

    public String getCardNo() {
        return cardNo;
    }

    public long getBalance() {
        return balance;
    }

    public int getNetworkNo() {
        return networkNo;
    }

    public int getType() {
        return type;
    }

    public byte[] getFile0015() {
        return file0015;
    }

    public String getVehPlane() {
        return vehPlane;
    }

    public int getVehPlaneColor() {
        return vehPlaneColor;
    }

    public int getVehPlaneType() {
        return vehPlaneType;
    }

    @Override
    public String toString() {
        return "CardInfo_GuoBiao{" +
                "issuer='" + issuer + '\'' +
                ", type=" + type +
                ", networkNo=" + networkNo +
                ", cardNo='" + cardNo + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", vehPlane='" + vehPlane + '\'' +
                ", userType=" + userType +
                ", vehPlaneColor=" + vehPlaneColor +
                ", vehPlaneType=" + vehPlaneType +
                ", holderName='" + holderName + '\'' +
                ", holderIdNo='" + holderIdNo + '\'' +
                ", balance=" + balance +
                ", tradeRecords=" + tradeRecords +
                '}';
    }
}
