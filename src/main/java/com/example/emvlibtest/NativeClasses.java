/*
 * Binds Java to the native EMVAndroid library through static native methods. Some calls manage AID
 * lists, keys, revocation records and parameter records. Others drive card processing steps and
 * TLV data access. Java passes arrays and objects by reference, so whatever the native code stores
 * in array elements or object fields is visible to the caller after the call.
 */
package com.example.emvlibtest;

public class NativeClasses {

    static {
        System.loadLibrary("EMVAndroid");
    }

    public static native int EMV_SetCBFun_GetRand();

    public static native int emv_CoreInit();

    /**
     * Returns only an int, so the entry at nIndex can reach Java only through the pAID, pucAidLen
     * and pucPriority arrays that the caller allocates.
     */
    public static native int emv_GetAidList(int nIndex, byte[] pAID, byte[] pucAidLen, byte[] pucPriority);

    public static native int emv_AddAidList(byte[] pAID, byte ucAidLen, byte ucPriority);

    public static native void emv_DelAllAidList();

    public static native int emv_AddCAPK(EMV_CAPK pCapk);

    public static native int emv_GetCAPK(int nIndex, EMV_CAPK pCapk);

    public static native void emv_DelAllCAPK();

    public static native int emv_AddRevocList(EMV_REVOCLIST pRevoc);

    public static native void emv_DelAllRevocList();

    public static native int emv_GetAidParam(EMV_AIDPARAM pAidParam);

    public static native int emv_SetAidParam(EMV_AIDPARAM pAidParam);

    public static native void emv_GetTermParam(EMV_TERMPARAM pTermParam);

    public static native void emv_SetTermParam(EMV_TERMPARAM pTermParam);

    public static native int emv_TermAnalys(byte[] pucTermStatus);

    /**
     * Both arguments are arrays, so the native side can fill candidate records and a count that
     * the caller reads afterwards. emv_InitApp and emv_FinalSelect share this shape.
     */
    public static native int emv_AppSelect(EMV_CANDLIST[] pCandList, int[] pnAppNum);

    public static native int emv_InitApp(EMV_CANDLIST[] pCandList, int[] pnAppNum);

    public static native int emv_FinalSelect(byte ucConfirmFlg, EMV_CANDLIST[] pCandList, int[] pnAppNum);

    public static native int emv_ReadAppData();

    public static native int emv_CardAuth();

    public static native int emv_StartCVM(byte[] pucPINCode,
                                          byte[] pucIsOnlinePin);

    public static native int emv_CompleteCVM(int nPINResult,
                                             byte[] pucPINCode,
                                             byte[] pucIsOnlinePin);

    public static native void emv_ProcRestric();

    public static native void emv_RiskManagement(byte bTransType);

    public static native int emv_CompleteTrans(int nCAAuthResult,
                                               byte[] pucIAuthData,
                                               int[] pnIAuthLen,
                                               byte[] pucScript,
                                               int[] pnScriptLen,
                                               byte[] pucReference);

    /**
     * The length comes back in int[] pnTLVLen, whereas emv_SetTLVData takes it as the plain int
     * nTLVLen.
     */
    public static native int emv_GetTLVData(byte[] pushTag, byte[] pokTLVData, int[] pnTLVLen);

    public static native int emv_SetTLVData(byte[] pushTag, byte[] pucTLVData, int nTLVLen);

    /**
     * The return value is a status int, so any balance reaches Java only through the long[]
     * argument.
     */
    public static native int emv_GetCardECBalance_PBOC(long[] pulBalanceECurrency);

    public static native int emv_GetTmECParam_PBOC(EMV_TMECPARAM pTmEcParam);

    public static native int emv_SetTmECParam_PBOC(EMV_TMECPARAM pTmEcParam);

    public static native int emv_SetAppSelectForLog_PBOC(byte ucAppSelectFlg, byte ucLogFlg);

    public static native int emv_ReadLogRecord_PBOC(byte ucLogID, int ulRecordID, byte[] paucLogRecord, int[] punRecordLen);

    public static native int emv_GetParamFlag(byte ucVarID, int[] punValue);

    public static native int emv_SetAutoRunFlag(byte ucFlagData);

    public static native int emv_GetErrorCode();

    public static native int emv_GetVerInfo(byte[] pucVerInfo);

}
