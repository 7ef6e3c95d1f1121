/*
 * Holds the integer result codes of a PBOC/EMV card-processing module, grouped by value range. 0
 * means success. -1 to -6 are card (ICC) errors, -10 to -45 are EMV kernel outcomes, and -100 to
 * -105 are errors from the device communication library. The ranges do not overlap, so the range a
 * returned value falls in shows which group it belongs to. Callers compare returned ints against
 * these constants directly. Two byte constants, FULL_MATCH and PART_MATCH, sit apart from the
 * result codes and form a separate match flag.
 */
package com.example.jwlib.utils;

/**
 * PBOC模块返回值
 */
public class ReturnCodes {

    /**
     * 函数运行成功
     */
    public static final int EMV_OK = 0;

    /**
     * 交易被发卡行终止
     * 1、发卡行认证失败
     * 2、卡片验证失败
     */
    public static final int EMV_RSP_ERR = -10;

    /**
     * 卡片锁定
     */
    public static final int EMV_APP_BLOCK = -11;

    /**
     * 无可选应用错误，卡不存在终端支持的应用
     */
    public static final int EMV_NO_APP = -12;

    /**
     * 用户取消交易
     */
    public static final int EMV_USER_CANCEL = -13;

    /**
     * 超时
     */
    public static final int EMV_TIME_OUT = -14;

    /**
     * 两次选择应用交互
     */
    public static final int EMV_SELECT_NEXT = -15;

    /**
     * 检查数据错误。
     */
    public static final int EMV_DATA_ERR = -16;

    /**
     * 交易不接受
     */
    public static final int EMV_NOT_ACCEPT = -17;

    /**
     * 交易被拒绝
     */
    public static final int EMV_DENIAL = -18;

    /**
     * 密钥过期或无密钥
     */
    public static final int EMV_KEY_EXP = -19;

    /**
     * 终端未配置密码键盘
     * 在用户输密码的时候，要检查此项，以决定是否要提示用户进行密码输入。
     */
    public static final int EMV_NO_PINPAD = -20;

    /**
     * 无效的密码, 密码未输入
     */
    public static final int EMV_NO_PASSWORD = -21;

    /**
     * 交易金额过大，累计金额超限制
     */
    public static final int EMV_SUM_ERR = -22;

    /**
     * 卡中无应用
     */
    public static final int EMV_NOT_FOUND = -23;

    /**
     * 无交易信息
     */
    public static final int EMV_NO_DATA = -24;

    /**
     * 应用密文错误
     */
    public static final int EMV_CID_ERR = -25;

    /**
     * 交易非接触改接触
     */
    public static final int CLSS_USE_CONTACT = -34;

    /**
     * 参数错误
     */
    public static final int EMV_PARAM_ERR = -30;

    /**
     * EMV内核终止交易
     */
    public static final int EMV_TERMINATE = -31;

    /**
     * ICCData缓冲区溢出
     */
    public static final int EMV_OVERFLOW = -32;

    /**
     * 文件操作错误
     */
    public static final int EMV_FILE_ERR = -33;

    /**
     * 持卡人验证下一个
     */
    public static final int EMV_NEXT_CVM = -40;

    /**
     * 脱机PIN码已阻塞
     */
    public static final int EMV_PIN_BLOCK = -41;

    /**
     * 联机PIN次数限制超过
     */
    public static final int EMV_PIN_LIMIT_EXCEED = -42;

    /**
     * 请重试输入联机PIN
     */
    public static final int EMV_REENTER_PIN = -43;

    /**
     * CVM流程结束
     */
    public static final int EMV_END_CVM_ERR = -44;

    /**
     * 重新验证脱机PIN
     */
    public static final int EMV_PIN_TRYAGAIN = -45;

    /**
     * Reset卡片信息错误
     */
    public static final int ICC_RESET_ERR = -1;

    /**
     * 交互操作暂停异常
     */
    public static final int ICC_CMD_ERR = -2;

    /**
     * 卡阻塞
     */
    public static final int ICC_BLOCK = -3;

    /**
     * 卡片中没有返回值
     */
    public static final int ICC_RSP_6985 = -4;

    /**
     * 无交易日志
     */
    public static final int ICC_NO_TRANS_LOG = -5;

    /**
     * 无记录
     */
    public static final int ICC_RECORD_NOTEXIST = -6;


    /**
     * Byte flag with the value 1. PART_MATCH is the other state of the same two-way flag.
     */
    public static final byte FULL_MATCH = 1;

    /**
     * Has the value 0, the same number as EMV_OK, so it only has meaning where a match flag is
     * expected and must not be read as a result code.
     */
    public static final byte PART_MATCH = 0;
    /**
     * 库响应码错误
     */
    public static final int LIB_RESPOND_CODE_ERR = -100;

    /**
     * 库响应起始码
     */
    public static final int LIB_START_CODE_ERR = -101;

    /**
     * 指令码错误
     */
    public static final int LIB_ORDER_CODE_ERR = -102;

    /**
     * LRC验证错误或STX起始码验证错误
     */
    public static final int LIB_LRC_ERR = -103;

    /**
     * 数据长度错误或非接查到多卡
     */
    public static final int LIB_DATA_LENGTH_ERR = -104;

    /**
     * 指令超时错误
     */
    public static final int LIB_TIME_OUT_ERR = -105;

}
