/*
 * Collects the byte and int constants of a framed protocol with a card-reading device. These cover
 * device status codes, frame marker and handshake bytes, broadcast and connection message codes,
 * transaction codes, command codes grouped by function, and instruction flags for reading and
 * writing parameters. Every member is a public static final constant, so the class holds no state.
 */
package com.example.jwlib.utils;

public class ValueStructure {


    /****************************状态码*****************************/
    public static final byte ECI_RET_OK = 0x00;
    /**
     * The error statuses count down from 0xFF to 0xEF. As signed Java bytes they are negative, so
     * 0xFF reads as -1. Compare them against these byte constants, or mask with & 0xFF before
     * comparing with an int such as 255.
     */
    public static final byte ECI_RET_ERR_INVALID_CLS = (byte) 0xFF;
    public static final byte ECI_RET_ERR_INVALID_STX = (byte) 0xFE;
    public static final byte ECI_RET_ERR_INVALID_ECI_MSG = (byte) 0xFD;
    public static final byte ECI_RET_ERR_UNMATCH_CMD = (byte) 0xFC;
    public static final byte ECI_RET_ERR_DATA_FIELD = (byte) 0xFB;
    public static final byte ECI_RET_ERR_DATA_TOO_LONG = (byte) 0xFA;
    public static final byte ECI_RET_ERR_R_STX_TIMEOUT = (byte) 0xF9;
    public static final byte ECI_RET_ERR_R_LEN_TIMEOUT = (byte) 0xF8;
    public static final byte ECI_RET_ERR_INVALID_PARAM = (byte) 0xF7;
    public static final byte ECI_RET_ERR_R_DATA_TIMEOUT = (byte) 0xF6;
    public static final byte ECI_RET_ERR_INVALID_LRC = (byte) 0xF5;
    public static final byte ECI_RET_ERR_DRV_ERR = (byte) 0xF4;
    public static final byte ECI_RET_ERR_IC_MODULE = (byte) 0xf3;      //智能卡模块故障
    public static final byte ECI_RET_ERR_MAG_MODULE = (byte) 0xf2;     //磁卡模块故障
    public static final byte ECI_RET_ERR_PED_MODULE = (byte) 0xf1;     //密码键盘模块故障
    public static final byte ECI_RET_ERR_NACK = (byte) 0xf0;         //收命令包，应答否定
    public static final byte ECI_RET_ERR_RETRY_FAILED = (byte) 0xef;   //重试失败

     /**
      * 0x02, 0x03 and 0x06 are the ASCII STX, ETX and ACK control codes, marking the start and end
      * of a frame and a positive reply.
      */
     public static final byte START_SIGN = (byte) 0x02;     //开始标识
     public static final byte STOP_SIGN = (byte) 0x03;      //结束标识
     public static final byte ACK = (byte) 0x06;            //是否选择成功
     public static final byte NAK = (byte) 0x05;            //是否选择失败
     // 验证设备
     public final static String VERIFY_TAG = "VERIFY_TAG";

    /****************************连接和断开连接 广播 *****************************/
     public final static int RESULT_OK = -1;                   //成功
     /**
      * RESULT_OK is -1, the same value as Android's Activity.RESULT_OK. RESULT_ERROR is -2.
      */
     public final static int RESULT_ERROR = -2;                //失败
    /****************************二代证交易 广播*****************************/
    public final static int ANALYTIC_DATA = 1;                //解析数据
    /**
     * ANALYTIC_DATA, CONNECT and DISCONNECT use 1, 10 and 101. None of these equals a RESULT
     * value, so a single handler can switch over all five.
     */
    public final static int CONNECT = 10;                    //连接
    public final static int DISCONNECT = 101;


     /*****************************报文结构待发送指令 码*****************************/
     public static final byte GET_TERMINAL_INFO_CODE = (byte) 0x01;        //常规信息类交易码
     /**
      * GET_IC_DATA_EXCHANGE_CODE and GET_RANDOM_CODE share 0x03. The command codes below also
      * reuse 0x01 to 0x08 across groups, so a value names a command only together with the group
      * it is sent in.
      */
     public static final byte GET_IC_DATA_EXCHANGE_CODE = (byte) 0x03;     //smart交易码
     public static final byte GET_RANDOM_CODE = (byte) 0x03;               //随机数交易码
     public static final byte GET_EXTERNAL_CODE = (byte) 0x04;             //扩展指令交易码
     public static final byte GET_PROGRAM_DOWNLOAD_CODE = (byte) 0xE3;     //程序下载交易码
     /**
      * Program download starts with 0xE3 and ends with 0xE4. Both values lie outside the 0x01 to
      * 0x04 range of the other transaction codes.
      */
     public static final byte GET_PROGRAM_DOWNLOAD_FINISH_CODE = (byte) 0xE4; //程序下载完成交易码

     /********************************外部控制 指令码 - 0x04****************************/
     public static final byte GET_OPEN_MAGNETIC_CARD_READER_CODE = (byte) 0x01;    //打开磁卡阅读器
     public static final byte GET_DETECT_THE_STATE_CREDIT_CARD = (byte) 0x04;      //检测状态 刷卡模式
      public static final byte GET_CLOSE_THE_MAGNETIC_CARD_READER_CODE = (byte) 0x05;//关闭磁卡阅读器

     /********************************程序下载 指令码******************************/
     public static final byte GET_WRITE_CODE = (byte) 0x01;                         // 下载
      /********************************读写磁卡 指令码******************************/
     public static final byte GET_READ_MAGNETIC_CARD_DATA_CODE = (byte) 0x02;      //读磁卡数据
     public static final byte GET_CLEAR_MAGNETIC_CARD_DATA_BUFFER_CODE = (byte) 0x03; //清楚磁卡缓存

      /********************************读写IC卡 指令码******************************/
     public static final byte GET_OPEN_IC_CARD_READER_CODE = (byte) 0x01;           // 打开IC卡阅读器
     /**
      * The IC-card group leaves 0x03 unused: open is 0x01, status 0x02 and close 0x04.
      */
     public static final byte GET_IC_CARD_STATE_CODE = (byte) 0x02;                //获取ic卡状态
      public static final byte GET_CLOSE_THE_IC_CARD_READER_CODE = (byte) 0x04;       //关闭IC卡阅读器

     /********************************读写FLASH 指令码******************************/
      public static final byte GET_READ_FLASH_CODE = (byte) 0x02;                    //读FLASH
     public static final byte GET_WRITE_FLASH_CODE = (byte) 0x03;                   //写FLASH

     /********************************读写 主密钥 指令码码******************************/
     public static final byte GET_WRITE_MASTER_KEY_CODE = (byte) 0x01;             //写主密钥

      /********************************读写FLASH 指令码******************************/
    public static final byte GET_DELETE_ALL_CODE = (byte) 0x06;                    //删除全部

     /********************************生成 PINBLOCK 指令码******************************/
     public static final byte GET_PINBLOCK_CODE = (byte) 0x05;                      //生成pinblock

     /********************************验证PED 指令码********************************/
     public static final byte GET_CHECK_PED_CODE = (byte) 0x07;                     //验证

     /********************************读写设备SN 指令码******************************/
     public static final byte GET_READ_DEVICE_SN_CODE = (byte) 0x02;               //读设备sn
      /**
       * Reading and writing the SN use 0x02 and 0x03, the same values as the FLASH read and write
       * codes above.
       */
      public static final byte GET_WRITE_DEVICE_SN_CODE = (byte) 0x03;              //写设备sn

    /********************************读写设备名称 指令码******************************/
   public static final byte GET_WRITE_DEV_NAME_CODE = (byte) 0x04;                //写设备名称

     /*****************************SAM卡交易 指令码****************************/
     public static final byte GET_MAC_CODE = (byte) 0x02;                          //计算MAC
     public static final byte GET_DES_ENCRYPT_CODE = (byte) 0x08;                  //des加密


     /************************************设备指令标识 码*****************************/
     public static final byte ORDER_SIGN_ONE = (byte) 0x11;         //读重要参数
     public static final byte ORDER_SIGN_TWO = (byte) 0x12;         //读扩展参数
     public static final byte ORDER_SIGN_THREE = (byte) 0x13;       //读F31指令标识
     /**
      * The flag values run 0x11 to 0x14 with ORDER_SIGN_FOUR at 0x1F, so the order of the names
      * does not match the order of the values.
      */
     public static final byte ORDER_SIGN_FOUR = (byte) 0x1f;        //读扩展参数
    public static final byte ORDER_SIGN_FIVE = (byte) 0x14;         //写重要参数/写扩展参数

     public static final String DATA_SOURCE = "04E2D26033E80138953610A744E522A";        //数据源

}
