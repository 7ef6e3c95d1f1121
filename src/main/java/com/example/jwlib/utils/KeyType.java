/*
 * Shared constants: key-type codes 1 to 4, and interface return codes where API_RET_OK is 0 and
 * errors are negative.
 */
package com.example.jwlib.utils;

public class KeyType {
	// 密钥类型
	public final static byte PED_TAK = 3;
	public final static byte PED_TPK = 2;
	public final static byte PED_TDK = 4;
	public final static byte PED_TMK = 1;

	// 接口返回码
	public final static int API_RET_OK = 0;
	/**
	 * The named errors -301 to -307 lie between this START bound and API_RET_ERR_END.
	 */
	public final static int API_RET_ERR_START = -300;
	public final static int API_RET_ERR_NO_KEY = -301; // 无密钥
	public final static int API_RET_ERR_KEYIDX_ERR = -302; // 密钥索引错误
	public final static int API_RET_ERR_DERIVE_ERR = -303; // 分散密钥处理失败
	public final static int API_RET_ERR_CHECK_KEY_FAIL = -304; // 密钥校验错误
	public final static int API_RET_ERR_NO_PIN_INPUT = -305; // 无PIN输入
	public final static int API_RET_ERR_INPUT_CANCEL = -306; // 用户取消输入
	public final static int API_RET_ERR_WAIT_INTERVAL = -307; // 等待输入间隔超时
	public final static int API_RET_ERR_END = -500;

}
