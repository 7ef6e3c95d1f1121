package com.privevia.rechargesdk.command;

import com.privevia.cards.BaseUtil;
import com.privevia.rechargesdk.cmd.PBOCCmdHelper;

/**
 * 盒子指令帧。帧为 指令码 + 数据，应答为 (指令码-0x10) + 状态(00成功) + 数据；B4开头的是设备主动上送。
 * <ul>
 * <li>C0 盒子状态；C1 序号 数据 CRC 升级块；C3 长度(2,低字节在前) 数据 回环测试；CD 卡片下电/结束</li>
 * <li>C2 通道 长度(2,低字节在前) 指令集TLV：通道01用户卡、02 OBU的ESAM、03盒子外设；
 *     指令集为 80 长度 {标签 长度 指令}，标签同 PBOCCmdHelper(bit7 不要应答，bit6 失败继续，低位为序号)；
 *     应答 B2 状态 通道 长度(2) 81 长度 {序号 长度 应答}</li>
 * <li>C5 信息号(2) 读设备信息(0100 版本，0200 设备编号)，应答 B5 状态 信息号(2) 长度(4) 数据</li>
 * <li>C6 长度(2) 80 长度 数据 写OBU编号；A0 旧协议读盒子信息</li>
 * </ul>
 */
public class BoxCommandUtil {
    static final String CHANNEL_CARD = "01";
    static final String CHANNEL_ESAM = "02";
    static final String CHANNEL_BOX = "03";

    public static String getA0Command() {
        return "A0";
    }

    public static String getC0Command() {
        return "C0";
    }

    public static String getCDCommand() {
        return "CD";
    }

    /**
     * 读版本信息
     */
    public static String getCommand0100() {
        return "C50100";
    }

    /**
     * 读设备编号
     */
    public static String getCommand0200() {
        return "C50200";
    }

    /**
     * 送OBU的ESAM执行一条APDU，要应答，失败即停
     */
    public static byte[] buildHexCommand(String apdu) {
        String entry = PBOCCmdHelper.pack4InstructionTag(true, true, 1) + lenHex(apdu.length() / 2) + apdu;
        return BaseUtil.hexStringToBytes(channelFrame(CHANNEL_ESAM, entry));
    }

    public static byte[] buildFrameC3(byte[] data) {
        return BaseUtil.hexStringToBytes("C3" + le16(data.length) + BaseUtil.bytesToHexString(data));
    }

    public static String buildTlvHex(byte[] data) {
        String tlv = tlv("80", BaseUtil.bytesToHexString(data));
        return ("C6" + le16(tlv.length() / 2) + tlv).toUpperCase();
    }

    /**
     * C2 通道帧，entries 为已打包的指令条目
     */
    static String channelFrame(String channel, String entries) {
        String tlv = tlv("80", entries);
        return ("C2" + channel + le16(tlv.length() / 2) + tlv).toUpperCase();
    }

    /**
     * TLV：长度不超过128用1字节，否则 0x80+长度字节数 后跟长度(与 PBOCCmdHelper 相同)
     */
    static String tlv(String tag, String valueHex) {
        int len = valueHex.length() / 2;
        String lenHex = Integer.toHexString(len);
        if (lenHex.length() % 2 != 0) {
            lenHex = "0" + lenHex;
        }
        return tag + (len > 128 ? lenHex(0x80 + lenHex.length() / 2) : "") + lenHex + valueHex;
    }

    static String lenHex(int len) {
        return String.format("%02X", len);
    }

    static String le16(int len) {
        return String.format("%02X%02X", len & 0xFF, (len >> 8) & 0xFF);
    }
}
