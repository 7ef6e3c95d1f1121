/*
 * Builds fixed EMV parameter sets from literal values: electronic cash limits, terminal
 * parameters, AID parameters, a list of application identifiers and one CA public key. Each method
 * creates and returns a new object on every call, so a caller may change what it gets without
 * touching later results. None of the methods reads any input or state, and they can be called in
 * any order.
 */
package com.example.emvlibtest.utils;

import com.example.emvlibtest.EMV_AIDPARAM;
import com.example.emvlibtest.EMV_CAPK;
import com.example.emvlibtest.EMV_TERMPARAM;
import com.example.emvlibtest.EMV_TMECPARAM;

/**
 * *设备操作帮助类
 * 
 */
public class ProcTransUtils {




	/**
	 * Sets all three electronic cash flags to 1 and the transaction limit to 10000.
	 */
	public static EMV_TMECPARAM getEMV_TMECPARAM() {
		EMV_TMECPARAM tECTPro = new EMV_TMECPARAM();
		byte ucECTSIFlg = 0x01; // 电子现金标志

		byte ucECTSIVal = 0x01; // 电子现金值
		byte ucECTTLFlg = 0x01; // 电子现金交易限额标志
		long ulECTTLVal = 10000L; // 电子现金交易限额
		
		tECTPro.ucECTSIFlg = ucECTSIFlg;
		tECTPro.ucECTSIVal = ucECTSIVal;
		tECTPro.ucECTTLFlg = ucECTTLFlg;
		tECTPro.ucECTTLVal = ulECTTLVal;
		return tECTPro;
	}

	/**
	 * 获取EMV_TERMPARAM实体类
	 */
	public static EMV_TERMPARAM getEMV_TERMPARAM() {

		EMV_TERMPARAM tTERMPARAM = new EMV_TERMPARAM();

		// Each identifier is the ASCII text's bytes, so their lengths follow the literals: 14 for
		// the name, 2 for the category code.
		tTERMPARAM.setAucMerchName("EMV L2 LIBRARY".getBytes()); // 商家名称
		tTERMPARAM.setAucMerchCateCode("01".getBytes());// 商家类别代码

		// "收单机构代码+商家标识+终端标识"构成全局唯一的标识。商家标识（AUCMERCHID）由商家所使用的收单机构分配；而终端标识（AUCTERMID）由商家自己分配
		tTERMPARAM.setAucMerchId("123456789012345".getBytes()); // 商家代码
		tTERMPARAM.setAucTermId("12345678".getBytes()); // 终端号

		// 终端能力：获得得到终端能力信息。 b8=1: Manual key entry
		// b7=1：Magnetic stripe
		// b6=1：IC with contacts
		// b5=1：RFU
		// b4=1：Plaintext PIN for ICC verification
		// b3=1：Enciphered PIN for online verification
		// b2=1：Signature (paper)
		// b1=1：Enciphered PIN for offline verification(plain text PIN using RSA
		tTERMPARAM.setAucCapability(new byte[] {});

		// 附加终端能力获得终端的附加能力信息。 b8=1：Cash：表示支持现金交易
		// b7=1：Goods
		// b6=1：Services
		// b5=1：Cashback 表示支持现金返回
		// b4=1：Inquiry
		// b3=1：Transfer
		// b2=1：Payment
		// b1=1：Administrative 如果Cash 和Cashback 位不为1，表示只支持非现金交易
		byte[] aucExCapability = new byte[5];

		// 0xff sets every bit of the first byte, which are the eight transaction types listed
		// above; bytes 1 and 2 stay zero.
		aucExCapability[0] = (byte) 0xff;
		aucExCapability[3] = 0x50;
		aucExCapability[4] = 0x01;
		tTERMPARAM.setAucExCapability(aucExCapability);
		// The same two-byte value is used for the reference currency, the country and the
		// transaction currency.
		tTERMPARAM.setAucReferCurrCode(new byte[] { 0x08, 0x40 }); // 参考货币代码
		tTERMPARAM.setAucCountryCode(new byte[] { 0x08, 0x40 }); // 国家代码
		tTERMPARAM.setAucTransCurrCode(new byte[] { 0x08, 0x40 }); // 交易货币代码
		tTERMPARAM.setAucTermAIP(new byte[] { 0x08, 0x00 });
		tTERMPARAM.ucTerminalType = 0x35; // 终端类型
		// A currency exponent of 2 means two implied decimal places, so an amount of 1234 reads as
		// 12.34.
		tTERMPARAM.ucTransCurrExp = 2; // 交易币种指数允许的值为00~FF
		tTERMPARAM.ucReferCurrExp = 2; // 参考币种指数
		tTERMPARAM.ulReferCurrCon = 1000L; // 参考货币和交易货币的转换系数
		tTERMPARAM.ucTransType = 0x00; // 交易类型
		tTERMPARAM.ucForceOnline = 0; // 0:不强制上线
		tTERMPARAM.ucGetDataPIN = 1; // 0:签名 1：需要密码
		tTERMPARAM.ucSurportPSESel = 1; // 0：不支持PSE 1：支持PSE
		tTERMPARAM.ucUseTermAIPFlg = 1; // 终端行为位标志，(TAC\IAC与TermAIP计算后比较)
		tTERMPARAM.ucBypassAllFlg = 0; // 0：终端不支持忽略（Bypass） 1：终端支持忽略
		tTERMPARAM.ucBypassPin = 0; // 0：终端不支持脱机密码的忽略（Bypass） 1：终端支持脱机密码的忽略
		tTERMPARAM.ucBatchCapture = 1; // 批捕获标志
		tTERMPARAM.ucAdviceFlg = 1;
		tTERMPARAM.ucScriptMethod = 0;
		tTERMPARAM.ucForceAccept = 0;

		return tTERMPARAM;
	}

	/**
	 * Turns on the floor limit, random selection and velocity checks, with a floor limit of 2000
	 * and a threshold and target percentages of 0.
	 */
	public static EMV_AIDPARAM getEMV_AIDPARAM() {
		EMV_AIDPARAM tAIDPARAM = new EMV_AIDPARAM();
		byte ucTargetPer = 0;
		byte ucMaxTargetPer = 0;
		byte ucFloorLimitCheck = 1;
		byte ucRandTransSel = 1;
		byte ucVelocityCheck = 1;
		long ulFloorLimit = 2000L;
		long ulThreshold = 0;
		tAIDPARAM.ucTargetPer = ucTargetPer; // 目标百分比数
		tAIDPARAM.ucMaxTargetPer = ucMaxTargetPer; // 最大目标百分比数
		tAIDPARAM.ucFloorLimitCheck = ucFloorLimitCheck; // 分区限额检查标志
		tAIDPARAM.ucRandTransSel = ucRandTransSel; // 终端行为分析标志
		tAIDPARAM.ucVelocityCheck = ucVelocityCheck; // 频度检查标志
		tAIDPARAM.ulFloorLimit = ulFloorLimit; // 分区限额
		tAIDPARAM.ulThreshold = ulThreshold; // 偏值
		// The three action codes are five bytes each, all zero.
		tAIDPARAM.setAucTACDenial(new byte[5]); // 拒绝行为代码
		tAIDPARAM.setAucTACOnline(new byte[5]); // 联机行为代码
		tAIDPARAM.setAucTACDefault(new byte[5]); // 缺省行为代码
		tAIDPARAM.setAucAcquierId(new byte[] { 0x00, 0x00, 0x00, 0x12, 0x34,
				0x56 }); // 收单行标识
		// Both DOLs are given as empty arrays.
		tAIDPARAM.setAucdDOL(new byte[] {});
		tAIDPARAM.setAuctDOL(new byte[] {});
		tAIDPARAM.setAucVersion(new byte[] { 0x00, (byte) 0x8C });
		tAIDPARAM.setAucRiskManData(new byte[] { 0 });
		return tAIDPARAM;
	}

	/**
	 * Returns 21 AIDs of differing lengths, each in its own array sized to its literal.
	 */
	public static byte[][] APP_InitTermAIDList() {

		byte[][] VSDC_APP =new byte[21][];
		
		byte [] aid0={(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10};
		// Slot 0 holds aid0, but from slot 2 on each slot holds the variable whose number is one
		// lower, for example slot 2 holds aid1.
		VSDC_APP[0]=aid0;
		byte [] aid=	{(byte) 0xA0, 0x00, 0x00, 0x00, (byte) 0x99, (byte) 0x90, (byte) 0x90};
		VSDC_APP[1]=aid;
		
		byte []aid1=	{(byte) 0xA0, 0x00, 0x00, (byte) 0x99, (byte) 0x99, 0x01};
		VSDC_APP[2]=aid1;
		
		byte []aid2=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x03};
		VSDC_APP[3]=aid2;
		
		byte []aid3=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x04};
		VSDC_APP[4]=aid3;
		
		byte []aid4=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x05};
		VSDC_APP[5]=aid4;
		
		byte []aid5=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x06};
		VSDC_APP[6]=aid5;
		
		byte []aid6=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x07};
		VSDC_APP[7]=aid6;
		
		byte []aid7=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x08};
		VSDC_APP[8]=aid7;
		
		byte []aid8=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x09};
		VSDC_APP[9]=aid8;
		
		byte []aid9=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x0A};
		VSDC_APP[10]=aid9;
		
		byte []aid10=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x0B};
		VSDC_APP[11]=aid10;
		
		byte []aid11=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x0C};
		VSDC_APP[12]=aid11;
		
		// Slot 13 is a zero-length entry, so code that walks the list gets an empty AID there.
		byte []aid12=	{};
		VSDC_APP[13]=aid12;
		
		// At 16 bytes this is the longest entry; the shortest non-empty one, in slot 2, has 6.
		byte []aid13=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09};
		VSDC_APP[14]=aid13;
		
		byte []aid14=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x04, 0x10, 0x10};
		VSDC_APP[15]=aid14;
		
		byte []aid15=	{(byte) 0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01};
		VSDC_APP[16]=aid15;
		
		byte []aid16=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x65, 0x10, 0x10};
		VSDC_APP[17]=aid16;
		
		byte []aid17=	{(byte) 0xA0, 0x00, 0x00, 0x00, 0x25, 0x01, 0x05, 0x01};
		VSDC_APP[18]=aid17;
		
		byte []aid18=	{(byte) 0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x02};
		VSDC_APP[19]=aid18;
		
		byte []aid19=	{(byte) 0xA0, 0x00, 0x00, 0x01, 0x52, 0x30, 0x10};
		VSDC_APP[20]=aid19;

		return VSDC_APP;
	}

	/**
	 * CAPK参数
	 */
	public static EMV_CAPK getEMV_CAPK() {
		// The five RID bytes equal the first five bytes of the AID in slot 2.
		EMV_CAPK tCAPK = new EMV_CAPK();
		tCAPK.setAucRID(new byte[] { (byte) 0xA0, 0x00, 0x00, (byte) 0x99, (byte) 0x99});
		tCAPK.ucKeyID=(byte) 0xE1;
		tCAPK.ucHashInd=0x01;
		tCAPK.ucArithInd=0x01;
		tCAPK.ucModulLen=112;
		tCAPK.setAucModul(new byte[] {});
		// The exponent is the single byte 3, which matches this length of 1.
		tCAPK.ucExponentLen=1;
		tCAPK.setAucExponent(new byte[] {3});
		tCAPK.setAucExpDate(new byte[] {});
		tCAPK.setAucCheckSum(new byte[] {});
		return tCAPK;
	}
}
