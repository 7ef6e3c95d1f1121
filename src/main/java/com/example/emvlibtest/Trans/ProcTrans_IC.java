/*
 * Drives a contact chip transaction through the EMV kernel that NativeClasses exposes. The kernel
 * fills the candidate application list and the application count, and later calls read them back.
 * APP_ProcTrans_Init resets the kernel, sets the terminal, extended and AID parameters, and
 * rebuilds the terminal AID list. AppSelcet builds the candidate list, and FinalSelect picks one
 * entry by position. APP_ProcTrans_SetAmt passes the amount and initialises the application.
 * APP_ProcTransIC_ReadAppData reads the card, authenticates it and ends with cardholder
 * verification. Each returning step reports a kernel status, and any nonzero status makes it
 * return at once.
 */
package com.example.emvlibtest.Trans;

import com.example.emvlibtest.EMV_CANDLIST;
import com.example.emvlibtest.NativeClasses;
import com.example.emvlibtest.utils.ProcTransUtils;
import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

public class ProcTrans_IC {
    /**
     * Holds the status of the last kernel call; every step overwrites it.
     */
    private int result = 0;

    /**
     * A single-element array so that native calls can write the application count back. AppSelcet,
     * FinalSelect and emv_InitApp share it.
     */
    private int[] nAppNum = new int[1];

    /**
     * Six preallocated slots, so that native calls fill existing objects instead of meeting null
     * entries.
     */
    private EMV_CANDLIST[] emv_candList = new EMV_CANDLIST[6];
    {
        for(int i=0;i<emv_candList.length;i++){
            emv_candList[i] = new EMV_CANDLIST();
        }
    }

    /**
     * Returns the live field, so callers see counts that later kernel calls write.
     */
    public int[] getnAppNum() {
        return nAppNum;
    }

    public EMV_CANDLIST[] getEmv_candList() {
        return emv_candList;
    }

    /**
     * Kernel parameters are set first, and the AID list is cleared and refilled afterwards.
     */
    public void APP_ProcTrans_Init(){
        //core init
        APP_CoreInit();

        //emv terminal params load
        APP_ProcTermLoad();
    }

    /**
     * Returns the first nonzero status from setting the amount; otherwise it returns emv_InitApp's
     * status. The -11/-4 check with an empty count returns the same value as the final line.
     */
    public int APP_ProcTrans_SetAmt(byte[] paucAuthAmount) {
        // the authorised amount (9F02) goes to the kernel before the application is initialised
        result = NativeClasses.emv_SetTLVData(CrossoverUtils.emv_int2Byte(0x9F02), paucAuthAmount, paucAuthAmount.length);
        LogUtils.showMessage("APP_SetParamToEMV:" + result);
        if (result != 0) {
            return result;
        }

        LogUtils.showMessage("" + result);
        if (result != 0) {
            return result;
        }

        // Uses the candidate list and count left by selection, and may rewrite nAppNum.
        result = NativeClasses.emv_InitApp(emv_candList, nAppNum);
        LogUtils.showMessage("emv_InitApp:" + result);
        if ((result == -11 || result == -4) && (nAppNum[0] == 0)) {
            return result;
        }
        return result;
    }


    /**
     * Stops at the first nonzero status from reading data, card authentication or cardholder
     * verification. Restriction processing and risk management are called without checking their
     * results.
     */
    public int APP_ProcTransIC_ReadAppData()
    {
        //4、读数据
        result = NativeClasses.emv_ReadAppData();
        if (result != 0) {
            return result;
        }

        // 5、卡认证
        result = NativeClasses.emv_CardAuth();
        if (result != 0) {
            return result;
        }
        //6、处理限制

        NativeClasses.emv_ProcRestric();

        //7、终端风险管理
        NativeClasses.emv_RiskManagement((byte) 0);

        //8、持卡人验证-->>CVM
        result = APP_CardHolderVerify();
        if (result != 0) {
            return result;
        }

        return result;
    }


    private void APP_CoreInit() {

        // The statuses of these setup calls are ignored; the parameter objects come from
        // ProcTransUtils.
        NativeClasses.emv_CoreInit();

        //终端参数 EMV_TERMPARAM
        NativeClasses.emv_SetTermParam(ProcTransUtils.getEMV_TERMPARAM());
        //扩展应用参数EMV_TMECPARAM
        NativeClasses.emv_SetTmECParam_PBOC(ProcTransUtils.getEMV_TMECPARAM());

        //基本应用参数 EMV_AIDPARAM
        NativeClasses.emv_SetAidParam(ProcTransUtils.getEMV_AIDPARAM());

    }

    private void APP_ProcTermLoad(){
        // The kernel list is cleared before the entries are added. Each entry's length is narrowed
        // to a byte.
        byte[][] VSDC_APP = ProcTransUtils.APP_InitTermAIDList();
        //emv_DelAllAidList
        NativeClasses.emv_DelAllAidList();
        for (int i = 0; i < VSDC_APP.length; i++) {
            NativeClasses.emv_AddAidList(VSDC_APP[i], (byte) VSDC_APP[i].length, (byte) 0);
        }
    }




    /**
     * position is the index into emv_candList, narrowed to a byte.
     */
    public int FinalSelect(int position) {
        result = NativeClasses.emv_FinalSelect((byte) position, emv_candList, nAppNum);
        return result;
    }


    /**
     * Request data must be prepared successfully before emv_AppSelect fills emv_candList and
     * nAppNum.
     */
    public int AppSelcet() {

        //2、创建应用请求数据
        result = NativeClasses.emv_SetAppSelectForLog_PBOC((byte) 0, (byte) 0);

        if (result != 0) {
            return result;
        }

        //3、APP选择
        result = NativeClasses.emv_AppSelect(emv_candList, nAppNum);
        if (result != 0) {
            return result;
        }
        return result;
    }


    //持卡人认证
    public int APP_CardHolderVerify() {
        // Starts verification, then makes exactly one emv_CompleteCVM call chosen by the reported
        // type. Types 32, 30 and 0 pass null as the second argument, and all other types pass an
        // empty array. A -44 from emv_StartCVM counts as success and skips completion. nPwdRst
        // stays 0, so the first argument is 0 in every branch.
        byte[] ucCVMType = new byte[1];
        byte[] ucPINCnt = new byte[1];

        byte[] ucPINTryCount = {0x02};

        int result = NativeClasses.emv_StartCVM(ucCVMType, ucPINCnt);
        LogUtils.showMessage("TransactionFlow",result+"");

        if (result != 0) {
            // 返回 -44 时按成功处理
            if (result == -44) {
                return 0;
            }
            return result;
        }

        int nPwdRst = 0;
        if (ucCVMType[0] == 32) {
            result = NativeClasses.emv_CompleteCVM(nPwdRst,null,
                    ucPINTryCount);
            LogUtils.showMessage("TransactionFlow","emv_CompleteCVM,EMV_CVM_CERTIFICATE  " + result);
        } else if (ucCVMType[0] == 30 || ucCVMType[0] == 0) {
            result = NativeClasses.emv_CompleteCVM(0, null,
                    ucPINTryCount);
            LogUtils.showMessage("TransactionFlow", result + "");
        }  else if (ucCVMType[0] == 2) {

            result = NativeClasses.emv_CompleteCVM(nPwdRst, new byte[0],
                    ucPINTryCount);
            LogUtils.showMessage("TransactionFlow", result + "");

        } else  {
            result = NativeClasses.emv_CompleteCVM(nPwdRst, new byte[0],
                    ucPINTryCount);
            LogUtils.showMessage("TransactionFlow", "emv_CompleteCVM,while (true)   " + result+"");

        }

        return result;
    }

}
