/*
 * Groups the enumerations for connection channel, card kind, and the outcome choices returned by
 * PBOC start and online processing.
 */
package com.example.jwlib.model;

/**
 * 枚举类
 */
public class EnumModel
{
    public enum DevChannel { BLUETOOTH, AUDIO }
    public enum CardType { MAGNETIC_CARD, IC_CARD, NFC }
    public enum StartPBOCResultOption { APPROVE, DENIAL, ONLINE_REQUEST, IC_FALL_BACK }         //启动 PBOC 返回选项
    public enum OnlineDataProcessOption { DENIAL, APPROVE, IC_TRADE_FAILED }         //远程数据处理返回选项
}
