/*
 * Holds app-wide constants: intent extra and preference key strings, request and result codes for
 * activity results, the SH_ status strings, storage paths and single-letter device codes. Most are
 * final, but the screen numbers, the device letters, KSNNO and the boolean flags are plain static
 * fields that any code can change at run time.
 */
package com.ralvano.app.utils;

import android.os.Environment;

public class UICommon {

    public static final String KABAO_APPKEY = "KABAO_APPKEY";
    public static final String LKEY = "lkey";
    public static final String POS = "B";
    public static final String KEY_BANSE_INTENT ="key_base_intent";

    /**
     * The numbers 1 to 11 identify screens by name. They are not final, so an assignment elsewhere
     * changes them for every reader.
     */
    public static int TopUpActivity = 1;
    public static int AddCardActivity = 2;
    public static int QueryMoneyAactivity = 3;
    public static int AddCardPaymentActivity = 4;
    public static int AddTimelyAccountActivity = 5;
    public static int TimelyAaccountTopUp = 6;
    public static int CardPayActivity = 7;
    public static int TelPhoneActivity = 8;
    public static int TradnsferAccountsActivity = 9;
    public static int BindDeviceAactivity = 10;
    public static int KuailainActivity = 11;

    public static final String authKey = "YOUR_AUTH_KEY";   //算法key
    /**
     * Codes 300 to 303 form two pairs, and each request code has its success result code one above
     * it.
     */
    public static final int CODE_REQUEST_FOR_ADD_CREDIT_CRAD = 300;// 请求添加信用卡
    public static final int CODE_RESPONSE_FOR_ADD_CREDIAT_CARD_SUCCESS = 301;
    public static final String CODE_WHERE_JUMP_TO_ADD_CREDIT = "jump_to_addcredit_card";
    /**
     * Status values "0" to "3" are kept as strings, so they are compared as text and not as
     * numbers.
     */
    public static final String SH_NO ="0";
    public static final String SH_ING="1";
    public static final String SH_FAIL="2";
    public static final String SH_SUCCESS="3";

    // 添加银行卡请求码
    public static final int CODE_REQUEST_FOR_ADD_CRAD = 302;
    public static final int CODE_RESPONSE_FOR_ADD_CARD_SUCCESS = 303;


    public static final String TO_BIND_FROM ="to_bind_from";
    /**
     * The codes in the 400 block, like all integer codes in this class, are distinct from those of
     * every other block.
     */
    public static final int CODE_FORM_SWIPPAY_AC = 400;
    public static final String WK_MOBILE = "wk_mobile";
    public static final String WK_IDNUM ="wk_idno";
    public static final String WK_UNAME="wk_uname";
    public static final String WK_BANK_NAME ="wk_bank_name";
    public static final String WK_CREADIT_NUM ="wk_credit_num";
    public static final String WK_DVALUE ="wk_dvalue";
    public static final String WK_IMG_URL="wk_img_url";
    public static final String LIVE_DATA="live_data";
    public static final String ID_IMAGE="id_image";
    public static final String WEB_URL="web_url";
    public static final int CODE_FROM_CREDIT_LIST = 401;
    public static final int CODE_FROM_CARD_LIST = 402;
    public static final int CODE_FROM_SH = 403;
    public static final int CODE_FROM_WKSK = 404;
    public static final int CODE_FROM_MINE = 405;
    public static final String DEFAULT_SCSFZ_IMG="szsfz.jpg";
    public static final String TRANS_AMOUNT="transamount";
    public static final String FACT_AMOUNT="factamount";
    public static final String SHOPNO = "shopno";

    //绑定请求码
    public static final int REQUEST_FOR_BIND = 900;
    /**
     * Both codes answer the bind request 900 and are distinct from every other code here.
     */
    public static final int RESULT_FRO_BIND_SUCCESS = 901;
    public static final int TO_BIND_DEVICE_FROM_AUTHOR = 902;

    //录制视频返回结果
    public static final int REQUEST_FOR_RZ = 800;
    /**
     * Three distinct outcomes, fail, success and reset, for request code 800.
     */
    public static final int RESULT_FOR_RZ_LIVE_FAIL = 801;
    public static final int RESULT_FOR_RZ_LIVE_SUCCESS = 802;
    public static final int RESULT_FOR_RZ_LIVE_RESET = 803;

    public static final String WHICKPAGE="whickpage";

    /**
     * Values 100 to 105 form three fail and success pairs; in the bind pair success comes before
     * fail.
     */
    public static final int  FAIL_OCR = 100;
    public static final int SUCCESS_OCR = 101;
    public static final int FAIL_ADD_MAIN = 102;
    public static final int SUCCESS_ADD_MIAN = 103;
    public static final int SUCCESS_BIND = 104;
    public static final int FAIL_BIND = 105;

    
    
    public static String KSNNO = "ksnno";

    /**
     * Global switches that start false. Being non-final, they can be flipped at run time and are
     * read as shared state.
     */
    public static boolean IS_KADAIBAO = false;
    public static boolean IS_TUIJIAN_MA = false;
    public static boolean IS_DEBUG = false;

    /**
     * Evaluated once when the class is first loaded, so every path below is fixed from then on.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String DEFAULT_DATA_BASEPATH = rootPath + "/kb51";
    /**
     * DEFAULT_DATA_TEMP ends with a slash and DEFAULT_DATA_IMAGEPATH does not, so a file name can
     * be appended directly to the first, while the second needs a separator first.
     */
    public static final String DEFAULT_DATA_TEMP = DEFAULT_DATA_BASEPATH + "/tempimg/";
    public static final String DEFAULT_DATA_IMAGEPATH = DEFAULT_DATA_BASEPATH + "/IMAGE";


    /**
     * Device letters "A" to "P", one distinct letter per constant. POS above holds "B", the same
     * letter as NEWLAND_M30.
     */
    public static String NEWLAN_M11 = "A";
    public static String NEWLAND_M30 = "B";
    public static String DH = "C";
    public static String NEWLAN_M15 = "D";
    public static String LANDY_DEVICE = "E";
    public static String AF_DEVICE = "F";
    public static String CFT_DEVICE = "G";
    public static String BBPOS_IC_DEVICE = "H";
    public static String WFT_DEVICE = "I";
    public static String AF_G30 = "J";
    public static String WFT_D121 = "K";
    public static String BBPOS_IC_M18 = "L";
    public static String DL_P27 = "M";
    public static String ZC = "N";
    public static String DQZ = "O";
    public static String ZW = "P";

}
