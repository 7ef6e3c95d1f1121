/*
 * Runs a complete test transaction against the EMV kernel, using fixed parameters built in this
 * class. emv_InitFlow resets the kernel, sets terminal and extended parameters, and loads the
 * VSDC_APP AID table. emv_CartExist selects an application and finalises it automatically when
 * there is one candidate, then sets AID parameters and initialises the application. dealFlow reads
 * the card, loads one CA key and a revocation entry, authenticates, verifies the cardholder
 * through ProcTrans_IC and runs terminal action analysis. isOnline completes the transaction. The
 * steps share emv_candList, appNum and result, so they act on one instance in that order.
 */
package com.example.emvlibtest.Trans;

import com.example.emvlibtest.EMV_AIDPARAM;
import com.example.emvlibtest.EMV_CANDLIST;
import com.example.emvlibtest.EMV_CAPK;
import com.example.emvlibtest.EMV_REVOCLIST;
import com.example.emvlibtest.EMV_TERMPARAM;
import com.example.emvlibtest.EMV_TMECPARAM;
import com.example.emvlibtest.NativeClasses;
import com.example.jwlib.utils.LogUtils;
import com.example.jwlib.utils.TimeUtils;

import java.util.Arrays;

public class TransactionFlow {

    public static final String TAG ="TransactionFlow" ;
    /**
     * Created on the first emv_CartExist call with six entries, then reused by later calls.
     */
    EMV_CANDLIST[] emv_candList;
    /**
     * Status of the last kernel call; it is 100 until a kernel call runs.
     */
    int result = 100;
    /**
     * Registered with the kernel in emv_InitFlow, each entry with its own length. The empty entry
     * is passed with length 0.
     */
    byte[][] VSDC_APP = {
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10},
            new byte[]{(byte) 0xA0,00,00,00,(byte)0x99,(byte)0x90,(byte)0x90},
            new byte[]{(byte) 0xA0,00,00,(byte)0x99,(byte)0x99,0x01},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x03},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x04},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x05},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x06},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x07},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x08},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x09},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x0a},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x0b},
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x0c},
            new byte[]{},// 一个空的AID
            new byte[]{(byte) 0xA0,00,00,00,0x03,0x10,0x10,0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09},//多应用测试1
            new byte[]{(byte) 0xA0,00,00,00,0x04,0x10,0x10},//多应用测试
            new byte[]{(byte) 0xA0,00,00,(byte)0x03,0x33,0x01,0x01},
            new byte[]{(byte) 0xA0,00,00,00,0x65,0x10,0x10},
            new byte[]{(byte) 0xA0,00,00,00,0x25,0x01,0x05,0x01},
            new byte[]{(byte) 0xA0,00,00,(byte)0x03,(byte)0x33,(byte)0x01,0x01,0x02},
            new byte[]{(byte) 0xA0,00,00,(byte)0x01,0x52,0x30,0x10},
    };

    byte reserveByte1=0;				// 保留字节1
    byte reserveByte2=0;				// 保留字节2
    long reserveLong=0;					// 保留长整型
    int  reserveInt=0;					// 保留整型
    /**
     * Starts at 6, matching the six candidate slots; emv_AppSelect and later calls write the count
     * back.
     */
    int[] appNum ={6};
    byte [] ucCVMType = new byte[1];  // 持卡人验证类型
    byte [] ucPINCnt = new byte[1];
    int nPwdRst =0;
    /**
     * emv_TermAnalys writes the analysis outcome here in dealFlow.
     */
    byte [] ucACType = new byte[1];


    public static EMV_TMECPARAM getEMV_TMECPARAM() {
        // A new object is built on each call, so callers may change it freely.
        EMV_TMECPARAM tEMV_TMECPARAM = new EMV_TMECPARAM();
        tEMV_TMECPARAM.ucECTSIFlg = 0x01;
        tEMV_TMECPARAM.ucECTSIVal = 0x01;
        tEMV_TMECPARAM.ucECTTLFlg = 0x01;
        tEMV_TMECPARAM.ucECTTLVal = 10000L;
        return tEMV_TMECPARAM;
    }


    public void emv_InitFlow() {
        // Statuses are logged but not checked, so initialisation continues past a failing call.
        result = NativeClasses.emv_CoreInit();
        LogUtils.showMessage("emv_CoreInit  " + result);

        EMV_TERMPARAM emv_TERMPARAM = setEMV_TERMPARAM();
        LogUtils.showMessage(emv_TERMPARAM.toString());

        NativeClasses.emv_SetTermParam(emv_TERMPARAM);

        result = NativeClasses.emv_SetTmECParam_PBOC(getEMV_TMECPARAM());
        LogUtils.showMessage("emv_SetTmECParam_PBOC  " + result);

        // The kernel list is cleared before every VSDC_APP entry is added.
        NativeClasses.emv_DelAllAidList();
        for (int i = 0; i < VSDC_APP.length; i++) {
            result = NativeClasses.emv_AddAidList(VSDC_APP[i], (byte) VSDC_APP[i].length, (byte) 0);
            LogUtils.showMessage("" + result);
        }
    }
//识卡
    public boolean emv_CartExist() {
        // Returns true only when emv_InitApp returns 0. Any earlier nonzero status returns false
        // and stays in result for the caller to inspect.
        boolean result1 = false;
        LogUtils.showMessage(TAG,  "提示持卡人出卡");
        if(emv_candList==null){
            emv_candList = new EMV_CANDLIST[6];
            emv_candList[0] = new EMV_CANDLIST();
            emv_candList[1] = new EMV_CANDLIST();
            emv_candList[2] = new EMV_CANDLIST();
            emv_candList[3] = new EMV_CANDLIST();
            emv_candList[4] = new EMV_CANDLIST();
            emv_candList[5] = new EMV_CANDLIST();
        }
        //1、生成请求应用信息数据
        result = NativeClasses.emv_SetAppSelectForLog_PBOC((byte) 0, (byte) 0);
        LogUtils.showMessage(TAG,"emv_SetAppSelectForLog_PBOC  " + result);
        if (result != 0) {
            return result1;
        }
        //2、启动应用选择
        result = NativeClasses.emv_AppSelect(emv_candList, appNum);

        LogUtils.showMessage(TAG,"emv_AppSelect  " + result);
        if (result != 0) {
            return result1 ;
        }

        //3、只有一个应用时直接二次选择
        if (appNum[0] == 1) {
            result = NativeClasses.emv_FinalSelect((byte) 0, emv_candList, appNum);
            LogUtils.showMessage(TAG,"emv_FinalSelect  " + result);
            if(result!=0) return result1;
        }
        if (result != 0) {
            return result1;
        }

        // AID parameters are set after selection and before the application is initialised.
        result = NativeClasses.emv_SetAidParam(setEMV_AIDPARAM());
        LogUtils.showMessage(TAG, "" + result);
        if (result != 0) {
            return result1;
        }

        byte[] zeroBytes = {0, 0, 0, 0, 0, 0};
        LogUtils.showMessage(TAG, "" + result);
        if (result != 0) {
            return result1;
        }

        // The current time is only logged; nothing passes it to the kernel.
        byte[] currentTime = TimeUtils.getCurrentTime(System.currentTimeMillis());
        LogUtils.showMessage(TAG, "currentTime " + LogUtils.byte2HexString(currentTime, " "));
        LogUtils.showMessage(TAG, "currentTime2 " + Arrays.toString(currentTime));
        LogUtils.showMessage(TAG, "" + result);
        (new int[1])[0] = 3;
        LogUtils.showMessage(TAG, "" + result);
        if (result != 0) {
            return result1;
        }

        // Initialises the application from the candidate list and count left by selection.
        result = NativeClasses.emv_InitApp(emv_candList, appNum);
        LogUtils.showMessage(TAG, "emv_InitApp  " + result);
        if (result == 0) {
            result1 = true;
        }
        return result1;
    }

    public boolean dealFlow() {
        // Returns true only when emv_TermAnalys returns 0. Any earlier failing status returns
        // false and is kept in result.
        boolean result1 = false;
        result = NativeClasses.emv_ReadAppData();
        LogUtils.showMessage(TAG, "emv_ReadAppData  " + result);
        if (result != 0) {
            return result1;
        }

        // Both lists are emptied before the key from setEMV_CAPK and a default-constructed
        // revocation entry are added, ahead of emv_CardAuth.
        NativeClasses.emv_DelAllCAPK();
        NativeClasses.emv_DelAllRevocList();
        result = NativeClasses.emv_AddCAPK(setEMV_CAPK());
        LogUtils.showMessage(TAG, "emv_AddCAPK  " + result);
        if (result != 0) {
            return result1;
        }

        result = NativeClasses.emv_AddRevocList(new EMV_REVOCLIST());
        LogUtils.showMessage(TAG, "emv_AddRevocList  " + result);
        if (result != 0) {
            return result1;
        }

        result = NativeClasses.emv_CardAuth();
        LogUtils.showMessage(TAG, "emv_CardAuth  " + result);
        if (result != 0) {
            return result1;
        }

        // Restriction processing and risk management run without their statuses being checked.
        NativeClasses.emv_ProcRestric();
        NativeClasses.emv_RiskManagement((byte) 0);
        // A fresh ProcTrans_IC is enough here, because its verification method uses only locals
        // and the kernel, not that object's candidate list.
        result = new ProcTrans_IC().APP_CardHolderVerify();
        if (result != 0) {
            return result1;
        }

        result = NativeClasses.emv_TermAnalys(ucACType);
        LogUtils.showMessage(TAG, "emv_TermAnalys  " + result);
        if (result == 0) {
            result1 = true;
        }
        return result1;
    }

    public void isOnline() {
        // Passes 1 and fresh ten-element buffers. The returned status and anything written into
        // the buffers are discarded.
        NativeClasses.emv_CompleteTrans(1, new byte[10], new int[10], new byte[10], new int[10], new byte[10]);
    }

    public static EMV_TERMPARAM setEMV_TERMPARAM() {
        // Byte fields are filled from string literals through getBytes(), which uses the platform
        // default charset. The capability field is left empty.
        EMV_TERMPARAM tTERMPARAM = new EMV_TERMPARAM();
        tTERMPARAM.setAucMerchName("EMV L2 LIBRARY".getBytes());
        tTERMPARAM.setAucMerchCateCode(new byte[]{0x00, 0x01});
        tTERMPARAM.setAucMerchId("000000000000000".getBytes());
        tTERMPARAM.setAucTermId("12345678".getBytes());
        tTERMPARAM.setAucCapability(new byte[]{});
        tTERMPARAM.setAucExCapability(new byte[]{(byte) 0xFF, 0x00, 0x00, 0x50, 0x01});
        tTERMPARAM.setAucReferCurrCode(new byte[2]);
        tTERMPARAM.setAucCountryCode(new byte[]{0x01, 0x56});
        tTERMPARAM.setAucTransCurrCode(new byte[]{0x01, 0x56});
        tTERMPARAM.setAucTermAIP(new byte[]{0x08, 0x00});
        tTERMPARAM.ucTerminalType = 53;
        tTERMPARAM.ucTransCurrExp = 2;
        tTERMPARAM.ucReferCurrExp = 2;
        tTERMPARAM.ucTransType = 0;
        tTERMPARAM.ucForceOnline = 0;
        tTERMPARAM.ucGetDataPIN = 1;
        tTERMPARAM.ucSurportPSESel = 1;
        tTERMPARAM.ucUseTermAIPFlg = 1;
        tTERMPARAM.ucBypassAllFlg = 0;
        tTERMPARAM.ucBypassPin = 0;
        tTERMPARAM.ucBatchCapture = 0;
        tTERMPARAM.ucAdviceFlg = 1;
        tTERMPARAM.ucScriptMethod = 1;
        tTERMPARAM.ucForceAccept = 0;
        return tTERMPARAM;
    }

    public static EMV_AIDPARAM setEMV_AIDPARAM() {
        // Floor limit 2000 and threshold 0. All three action code arrays are five zero bytes, and
        // both DOLs are empty.
        EMV_AIDPARAM tAIDPARAM = new EMV_AIDPARAM();
        tAIDPARAM.ucTargetPer = 0;
        tAIDPARAM.ucMaxTargetPer = 0;
        tAIDPARAM.ucFloorLimitCheck = 1;
        tAIDPARAM.ucRandTransSel = 1;
        tAIDPARAM.ucVelocityCheck = 1;
        tAIDPARAM.ulFloorLimit = 2000L;
        tAIDPARAM.ulThreshold = 0L;
        tAIDPARAM.setAucTACDenial(new byte[5]);
        tAIDPARAM.setAucTACOnline(new byte[5]);
        tAIDPARAM.setAucTACDefault(new byte[5]);
        tAIDPARAM.setAucAcquierId(new byte[6]);
        tAIDPARAM.setAucdDOL(new byte[]{});
        tAIDPARAM.setAuctDOL(new byte[]{});
        tAIDPARAM.setAucVersion(new byte[]{0x00, 0x30});
        tAIDPARAM.setAucRiskManData(new byte[1]);
        return tAIDPARAM;
    }

    private static EMV_CAPK setEMV_CAPK() {
        // Builds the single CA key that dealFlow loads, under the RID set here, with a one-byte
        // exponent of 3.
        EMV_CAPK tCAPK = new EMV_CAPK();
        tCAPK.setAucRID(new byte[]{(byte) 0xA0, 0x00, 0x00, (byte) 0x99, (byte) 0x99});
        tCAPK.ucKeyID = -31;
        tCAPK.ucHashInd = 1;
        tCAPK.ucArithInd = 1;
        tCAPK.ucModulLen = 112;
        tCAPK.setAucModul(new byte[]{});
        tCAPK.ucExponentLen = 1;
        tCAPK.setAucExponent(new byte[]{0x03});
        tCAPK.setAucExpDate(new byte[]{});
        tCAPK.setAucCheckSum(new byte[]{});
        return tCAPK;
    }
}
