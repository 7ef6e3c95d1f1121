/*
 * Holds the error constants for device operations: English message strings and negative integer
 * codes, which the listeners' onError(int, String) callbacks can carry as a pair. No code in the
 * class links a string to its code, so they match only by their names. The two TYPE_CODE values
 * describe how a connection ended rather than a failed command.
 */
package com.example.jwlib.model;

/**
 * 接口返回错误码
 */
public class DeviceReturnCode
{
	/**
	 * Nothing in these files compares these texts, so their wording can change without affecting
	 * the numeric codes.
	 */
	public static final String CONNECTION_FAIL = "connection fail error";
	public static final String CANCEL_CONNECTION = "cancel connection error";
	public static final String CARD_DEMOTION = "card demotion error";
	public static final String TIMEOUT = "timeout error";
	public static final String NO_CARD_NUMBER = "no card number error";
	public static final String NO_TRACK_INFO = "no track info error";
	public static final String NOT_PRESENT = "not present error";
	public static final String MSR_MODULE_ERROR = "msr module error";
	public static final String IC_MODULE_ERROR = "ic module error";
	public static final String CANCEL_WAITING_CARD = "cancel waiting card error";
	public static final String ADD_INSTRUCTION_FAILURE = "add instruction failure error";
	public static final String SWIPING_CARD_FAILURE = "swiping card failure error";
	/**
	 * TRACK_CIPHER_FAILURE and MONEY_ERROR do not end in "error", so code that tells these strings
	 * apart should compare whole constants rather than a suffix.
	 */
	public static final String TRACK_CIPHER_FAILURE = "track cipher failure";
	public static final String LOAD_TRACK_KEY_FAILURE = "load track key failure error";
	public static final String LOAD_PIN_KEY_FAILURE = "load pin key failure error";
	public static final String LOAD_MAC_KEY_FAILURE = "load mac key failure error";
	/**
	 * This is the general key-loading message; the track, PIN and MAC variants above it map by
	 * name to -1230, -1232 and -1231 below.
	 */
	public static final String LOAD_KEY_FAILURE = "load key failure error";
	public static final String READ_PIN_FAILURE = "read pin failure error";
	public static final String CALCULATE_MAC_FAILURE = "calculate mac failure error";
	public static final String NOT_AID_OR_RID_DATA = "not aid or rid data error";
	public static final String GET_55TLV_PARA_FAIL = "get 55 region failure error";
	public static final String FAIL_TRANS = "fail trans error";
	public static final String GET_TERM_FAIL = "get term fail error";
	public static final String ONLINE_FAILURE = "online failure error";
	public static final String PBOC_STOP_ERROR = "PBOC stop error";
	public static final String MONEY_ERROR = "Amount of input errors";
	public static final String PARAM_ERROR = "param error";
	/**
	 * The codes follow the order of the string list from -110 downward, with gaps: -127, -128 and
	 * -135 to -139 are not defined, and -129 and -140 are declared separately below.
	 */
	public static final int ERR_CODE_CONNECTION_FAIL = -110;
	public static final int ERR_CODE_CANCEL_CONNECTION = -111;
	public static final int ERR_CODE_CARD_DEMOTION = -112;
	public static final int ERR_CODE_TIMEOUT = -113;
	public static final int ERR_CODE_NO_CARD_NUMBER = -114;
	public static final int ERR_CODE_NO_TRACK_INFO = -115;
	public static final int ERR_CODE_NOT_PRESENT = -116;
	public static final int ERR_CODE_MSR_MODULE_ERROR = -117;
	public static final int ERR_CODE_IC_MODULE_ERROR = -118;
	public static final int ERR_CODE_CANCEL_WAITING_CARD = -119;
	public static final int ERR_CODE_ADD_INSTRUCTION_FAILURE = -120;
	public static final int ERR_CODE_SWIPING_CARD_FAILURE = -121;
	public static final int ERR_CODE_TRACK_CIPHER_FAILURE = -122;
	public static final int ERR_CODE_LOAD_KEY_FAILURE = -123;
	public static final int ERR_CODE_READ_PIN_FAILURE = -124;
	public static final int ERR_CODE_CALCULATE_MAC_FAILURE = -125;
	public static final int ERR_CODE_NOT_AID_OR_RID_DATA = -126;
	public static final int ERR_CODE_FAIL_TRANS = -130;
	public static final int ERR_CODE_TERM_FAIL = -131;
	public static final int ERR_CODE_55TLV_PARA = -132;
	public static final int ERR_CODE_ONLINE_FAILURE = -133;
	public static final int ERR_CODE_PBOC_STOP_ERROR = -134;
	/**
	 * The key-type load failures add a fourth digit to -123, so a range check such as code >= -140
	 * will not match them, nor -1241 or -1242.
	 */
	public static final int ERR_CODE_LOAD_TRACK_KEY_FAILURE = -1230;
	public static final int ERR_CODE_LOAD_MAC_KEY_FAILURE = -1231;
	public static final int ERR_CODE_LOAD_PIN_KEY_FAILURE = -1232;
	/**
	 * ERR_CODE_PARAM_ERR (-1241) is distinct from ERR_CODE_PARAM (-129), and both relate to
	 * PARAM_ERROR only by name; ERR_CODE_SEND_DATA_FAILURE has no message string.
	 */
	public static final int ERR_CODE_PARAM_ERR = -1241;
	public static final int ERR_CODE_SEND_DATA_FAILURE = -1242;

	public static final int ERR_CODE_PARAM = -129;
	public static final int ERR_CODE_MONEY_ERROR = -140;

	public static final int TYPE_CODE_BE_DISCONNECTED = -151;  //设备被对端动断开连接
	public static final int TYPE_CODE_INITIATIVE_TO_DISCONNECT = -150; //设备主动断开连接

}
