package com.privevia.cards;

/**
 * 国标ETC用户卡(CPU卡)的APDU指令，返回十六进制字符串
 */
public class CardCommond {
    // 电子钱包交易密钥索引
    private static final String KEY_INDEX = "01";

    /**
     * 选择主目录 3F00
     */
    public static String selectMF00Dir() {
        return "00A40000023F00";
    }

    /**
     * 选择应用目录 1001
     */
    public static String select1001Dir() {
        return "00A40000021001";
    }

    /**
     * 读卡发行基本数据文件 0015(43字节)
     */
    public static String read0015() {
        return "00B095002B";
    }

    /**
     * 读持卡人基本数据文件 0016(55字节)
     */
    public static String readMF0016() {
        return "00B0960037";
    }

    /**
     * 读电子钱包余额
     */
    public static String readBalance() {
        return "805C000204";
    }

    /**
     * 读交易明细文件 0018 的第 index 条记录(23字节)
     */
    public static String readTradeRecord(byte index) {
        return String.format("00B2%02XC417", index & 0xFF);
    }

    /**
     * 消费初始化
     *
     * @param terminal 终端机编号(6字节)
     * @param amount   金额(分)
     */
    public static String initTradePay(byte[] terminal, int amount) {
        return "805001020B" + KEY_INDEX + String.format("%08X", amount) + BaseUtil.bytesToHexString(terminal).toUpperCase() + "0F";
    }

    /**
     * 圈存初始化
     *
     * @param terminal 终端机编号(6字节)
     * @param amount   金额(分)
     */
    public static String initRecharge(byte[] terminal, int amount) {
        return "805000020B" + KEY_INDEX + String.format("%08X", amount) + BaseUtil.bytesToHexString(terminal).toUpperCase() + "10";
    }
}
