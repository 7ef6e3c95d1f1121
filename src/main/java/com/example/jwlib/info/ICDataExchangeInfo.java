/*
 * Describes one command sent to an IC card as an APDU. It holds a 4-byte command header, a 2-byte
 * Lc for the data length, the data field, and a 2-byte Le for the expected response length. The
 * constructor and setData keep Lc in step with the data array. toString renders the fields in hex
 * for logging.
 */
package com.example.jwlib.info;

import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

import java.util.Arrays;

public class ICDataExchangeInfo {
	/** 命令头 **/
	private byte[] order = new byte[4];
	/** 数据域长度lc **/
	private byte[] dataLen = new byte[2];
	/** 数据域 **/
	private byte[] data;
	/** 需要返回的数据长度le **/
	private byte[] returnDataLen = new byte[2];

	public ICDataExchangeInfo() {
		super();
	}

	/**
	 * The data array is sized from lc, not from dataIn, so lc must not be negative. The ints lc
	 * and le are packed into the 2-byte fields by CrossoverUtils.intToByteArrays2.
	 */
	public ICDataExchangeInfo(byte[] order, int lc, byte[] dataIn, int le) {
		super();
		CrossoverUtils.putValue(this.order, order);
		CrossoverUtils.intToByteArrays2(lc, dataLen);
		data = new byte[lc];
		CrossoverUtils.putValue(data, dataIn);
		CrossoverUtils.intToByteArrays2(le, returnDataLen);
	}

	public byte[] getOrder() {
		return order;
	}

	public void setOrder(byte[] order) {
		CrossoverUtils.putValue(this.order, order);
	}

	public byte[] getDataLen() {
		return dataLen;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * A null argument is ignored. Otherwise Lc is rewritten from the new length and data is
	 * replaced with an array of exactly that length.
	 */
	public void setData(byte[] data) {
		if (data != null) {
			int len = data.length;
			CrossoverUtils.intToByteArrays2(len, this.dataLen);
			this.data = new byte[len];
			CrossoverUtils.putValue(this.data, data);
		}
	}

	public byte[] getReturnDataLen() {
		return returnDataLen;
	}

	public void setReturnDataLen(byte[] returnDataLen) {
		CrossoverUtils.putValue(this.returnDataLen, returnDataLen);
	}

	@Override
	public String toString() {
		return "Send:Command:" + LogUtils.byte2HexString(order, ",") + ",    lc=" + Arrays.toString(dataLen)
				+ ",    dataIn=" + LogUtils.byte2HexString(data, ",") + ", le=" + LogUtils.byte2HexString(returnDataLen);
	}

}
