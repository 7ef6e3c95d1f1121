package com.example.emvlibtest.utils;

/**
 * 描述：变量编码工具
 */
public class VariableCodeUtils {
  /*******************************AC-请求类型**********************************/
  // 拒绝
  final public static int AC_AAC = 0;//拒绝
  // 批准
  final public static int AC_TC = 1;//批准
  // 请求联机
  final public static int AC_ARQC = 2;//请求联机
  /*****************************AC-请求类型-结束*************************************/

  /*****************************联机结果************************************/
  /** 联机结果 - 批准 */
  final public static int ONLINE_APPROVE = 0;
  /** 联机结果 - 联机失败 */
  final public static int ONLINE_FAILED = (byte) 1;
  /** 联机结果 - 参考 */
  final public static int ONLINE_REFER = 2;
  /** 联机结果 - 拒绝 */
  final public static int ONLINE_DENIAL = 3;
  /** 联机结果 - 取消 */
  final public static int ONLINE_ABORT = 4;
  /*****************************联机结果-结束*********************************************/

  /*****************************部分匹配说明************************************/
  /**
   * 部分匹配：AID 前缀相同即可匹配(即 AID 相同，版本号不同的应用)
   */
  // 部分匹配<a>
  final public static int PART_MATCH = 0; // 部分匹配
  /**
   * 全字匹配
   */
  // 全部匹配<b>
  final public static int FULL_MATCH = 1; // 全字匹配
  /*****************************#部分匹配说明-结束*************************************/

  /*****************************应用容量说明************************************/
  /************************************** #define **************************************************/
  // 最大应用数量
  final public static int MAX_APP_NUM = 32;
  // 每个应用最大参数的条数
  final public static int MAX_APP_ITEMS = 5;
  // 最大公钥吊销列表的数量
  final public static int MAX_REVOCLIST_NUM = 30;
  /**************************************
   ***************************
   * 应用:核心层的应用概念,一个AID+公钥+有效期的组合成为一个应用
   * 一个终端可存储多个应用,最多存放MAX_APP_NUM个应用
   * 每个应用本身拥有自己的参数：AID,File Terminal Action,TerminalFloor Limit,Target Percentage
   * to be used for Random Transaction Selection,Threshold Value for Biased Random
   * Selection,maximum Target Percentage to be used for Biased Random Selection ,
   * signatrue/encipher. 一次交易只能对应一种应用
   */
  /*****************************#应用容量说明-结束*************************************/

  /*****************************卡槽位************************************/
  // 接触卡对应slot
  final public static int CONTACT_SLOT = 0;
  // 感应卡对应slot
  final public static int CLSS_SLOT = 255;
  /*****************************#卡槽位-结束*********************************/

  /*******************************脚本执行结果************************************/
  /** 脚本执行结果 - 无 */
  final public static int EMV_SCRIPT_NORMAL = 0;
  /** 脚本执行结果 - 不确定 */
  final public static int EMV_SCRIPT_UNIONPAY = 1;
  /*******************************#脚本执行结果-结束*******************************/

  /**
   * 完成状态(OK)
   **/
  public static final int EMV_OK = ((byte) 0);	// 完成(成功)

  /**
   * 错误代码
   **/
  public static final int EMV_RSP_ERR = ((byte) -10);	// (0xF6)回应解读错误
  /**
   * These codes are signed byte values widened to int, so each is negative. The hex in each
   * comment is the same byte read unsigned, e.g. -11 is 0xF5. A status byte from the device must
   * be compared as a signed byte, without masking it with 0xFF.
   */
  public static final int EMV_APP_BLOCK = ((byte) -11);	// (0xF5)应用被锁定
  public static final int EMV_NO_APP = ((byte) -12);		// (0xF4)无可匹配应用.
  public static final int EMV_USER_CANCEL = ((byte) -13);	// (0xF3)用户取消交易.
  public static final int EMV_TIME_OUT = ((byte) -14);	// (0xF2)超时 (没有按任何按键与插卡).
  public static final int EMV_SELECT_NEXT = ((byte) -15);	// (0xF1)选择下一个候选应用.
  public static final int EMV_DATA_ERR = ((byte) -16);	// (0xF0)EMV 数据出错，未处理完整的 TLV.
  public static final int EMV_NOT_ACCEPT = ((byte) -17);	// (0xEF)交易被拒绝，第一次 GAC 回应拒绝交易.
  public static final int EMV_DENIAL = ((byte) -18);	// (0xEE)交易中止.(card cipher应用密文不通过等原因)
  public static final int EMV_KEY_EXP = ((byte) -19);	// (0xED)key过期
  public static final int EMV_NO_PINPAD = ((byte) -20);	// (0xEC)无PINPAD支持，或未输入PIN
  public static final int EMV_NO_PASSWORD = ((byte) -21);// (0xEB)未输入PIN，但需联机输入PIN.
  public static final int EMV_SUM_ERR = ((byte) -22);	// (0xEA)校验和错误无法连接XMK/SMK
  public static final int EMV_NOT_FOUND = ((byte) -23);	// (0xE9)可选数据缺失.
  public static final int EMV_NO_DATA = ((byte) -24);	// (0xE8)无数据
  public static final int EMV_CID_ERR = ((byte) -25);	//(0xE7)CID错误
  /**
   * The codes are not contiguous: -26 to -29 and -35 to -39 are not assigned. Do not work out a
   * code by arithmetic from its neighbour.
   */
  public static final int EMV_PARAM_ERR = ((byte) -30);	// (0xE2)参数设定错误.
  public static final int EMV_TERMINATE = ((byte) -31);	// (0xE1)交易终止. 需重新初始化.
  public static final int EMV_OVERFLOW = ((byte) -32);	// (0xE0)数据溢出
  public static final int EMV_FILE_ERR = ((byte) -33);	// (0xDF)文件操作错误.
  public static final int CLSS_USE_CONTACT = ((byte) -34);// (0xDE)需转接触处理.
  public static final int EMV_NEXT_CVM = ((byte) -40);	// (0xD8)继续尝试下一个CVM
  public static final int EMV_PIN_BLOCK = ((byte) -41);	// (0xD7)PIN被锁定
  public static final int EMV_PIN_LIMIT_EXCEED = ((byte) -42);//(0xD6)PIN try limit excess
  public static final int EMV_REENTER_PIN = ((byte) -43);	// (0xD5)need re-enter the ONLINE_PIN

  public static final int EMV_END_CVM_ERR = ((byte) -44);	//(0XD4)no supported cvm met although list over
  public static final int EMV_PIN_TRYAGAIN = ((byte) -45);	//(0XD3)pin entered >5 times, try again
  /**=======================================================================**/

  /**
   * IC卡操作错误
   **/
  public static final int ICC_RESET_ERR = ((byte) -1);	//IC卡复位失败(IC卡未插或已插卡处于锁定状态)
  /**
   * IC card codes use -1 to -6, so they never collide with the EMV codes above, which start at
   * -10.
   */
  public static final int ICC_CMD_ERR = ((byte) -2);	// IC卡指令执行失败
  public static final int ICC_BLOCK = ((byte) -3);		// ICC锁定
  public static final int ICC_RSP_6985 = ((byte) -4);		//(0xFC)应用已经被锁
  public static final int ICC_NO_TRANS_LOG = ((byte) -5);//(0xFB) card do not have transaction log file
  public static final int ICC_RECORD_NOTEXIST = ((byte) -6);//(0xFA) record not exist
  /**=======================================================================**/

  /**
   * CVM处理结果
   **/
  public static final int EMV_CVM_FAIL_CVM = ((byte) 0x00);
  /**
   * The CVM results reuse small numbers that other groups also use, e.g. 0 is also EMV_OK and 1 is
   * also RD_CVM_REQ_SIG. A value only has meaning within its own group.
   */
  public static final int EMV_CVM_PLAIN_PIN = ((byte) 0x01);
  public static final int EMV_CVM_ONLINE_PIN = ((byte) 0x02);
  public static final int EMV_CVM_PLAIN_PIN_SIG = ((byte) 0x03);
  public static final int EMV_CVM_ENCIPH_PIN = ((byte) 0x04);
  public static final int EMV_CVM_ENCIPH_PIN_SIG = ((byte) 0x05);
  public static final int EMV_CVM_SIGNATURE = ((byte) 0x1e);
  public static final int EMV_CVM_NO_CVM = ((byte) 0x1f);
  /**
   * This one has no byte cast, so it is 255, not -1. A signed byte 0xFF equals it only after &
   * 0xFF.
   */
  public static final int EMV_CVM_NULL = 0xFF;
  /**=======================================================================**/

  /**
   * 交易类型
   **/
  public static final int EMV_CASH = ((byte) 1);			// 现金测试交易
  /**
   * From EMV_CASH to EMV_PAYMENT each type is a single bit: 1, 2, 4, 8, 16, 32 and 64.
   */
  public static final int EMV_GOODS = ((byte) 2);			// 取货物测试交易
  public static final int EMV_SERVICE = ((byte) 4);		// 取服务测试交易
  public static final int EMV_CASHBACK = ((byte) 8);      // 现金返回
  public static final int EMV_INQUIRY = ((byte) 16);		// 查询测试交易
  public static final int EMV_TRANSFER = ((byte) 32);		// 转帐测试交易
  public static final int EMV_PAYMENT = ((byte) 64);		// 支付测试交易
  /**
   * Without a byte cast this is 128, while (byte) 128 would be -128. A signed type byte needs &
   * 0xFF before it is compared with this value.
   */
  public static final int EMV_ADMIN = 128;		// 管理测试交易
  /**
   * 144 is 0x90, the bits of EMV_ADMIN and EMV_INQUIRY together. A bit test for either of them
   * also matches this type, so compare types by equality.
   */
  public static final int EMV_CASHDEPOSIT = 144; // 现金存款

  /**
   * This value does not fit in one byte, so it never equals a transaction type byte.
   */
  public static final int EMV_LAST_TRANS_AMOUNT = 0x0000FF01;
  /**=======================================================================**/

  /**
   * EMV PBOC 无接触交易卡片CVM(Cardholder Verification Method,持卡人验证方法)
   **/
  public static final int RD_CVM_SIG = 0x10;             // 签名
  /**
   * All the contactless CVM codes are below 0x80, so a signed byte equals them with or without &
   * 0xFF.
   */
  public static final int RD_CVM_NO = 0x00;              // 无CVM
  public static final int RD_CVM_REQ_SIG = 0x01;         // 请签名

  /**
   * 请联机输入密码
   **/
  public static final int RD_CVM_REQ_ONLINE_PIN = 0x02;  // 请联机输入密码

  public static final int RD_CVM_ONLINE_PIN = 0x11;      // 支持联机输入密码
  public static final int RD_CVM_OFFLINE_PIN = 0x12;     // 支持脱机输入密码

  /**
   * CVM(PayWave)
   **/
  public static final int RD_CVM_CONSUMER_DEVICE = 0x1F;
  /**=======================================================================**/
}
