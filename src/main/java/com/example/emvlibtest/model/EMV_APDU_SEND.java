/*
 * Holds one APDU command: a header of up to 8 bytes, the input length Lc, a 512-byte DataIn buffer
 * and the expected reply length Le. EMVDevice.iccCommand reads exactly these four through the
 * getters to build the transport request. The getters hand back the internal arrays.
 */
package com.example.emvlibtest.model;

import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

/**
 * APDU发送实体
 * 
 * 
 */
public class EMV_APDU_SEND {

	public EMV_APDU_SEND() {
	}

	/**
	 * Lc is assigned before DataIn is filled because the fill uses Lc as its count.
	 */
	public EMV_APDU_SEND(byte[] command, int lc, byte[] dataIn, int le) {
		super();
		CrossoverUtils.putValue(Command, command);
		Lc = lc;
		CrossoverUtils.putValue(Lc, DataIn, dataIn);
		Le = le;
	}
	private byte[] Command = new byte[8];	// 命令标识
	private int Lc;					// 数据输入长度        
	private byte[] DataIn = new byte[512]; // 输入数据
	private int Le;  			// 预期返回数据长度

	public byte[] getCommand() {
		return Command;
	}

	public void setCommand(byte[] command) {
		CrossoverUtils.putValue(Command, command);
	}

	public int getLc() {
		return Lc;
	}

	public byte[] getDataIn() {
		return DataIn;
	}


	public void setLc(int lc) {
		Lc = lc;
	}

	/**
	 * Uses the current Lc, so call setLc first or use the two-argument form below.
	 */
	public void setDataIn(byte[] dataIn) {
		CrossoverUtils.putValue(Lc, DataIn, dataIn);
	}
	public void setDataIn(int lc, byte[] dataIn) {
		Lc = lc;
		CrossoverUtils.putValue(Lc, DataIn, dataIn);
	}

	public int getLe() {
		return Le;
	}

	public void setLe(int le) {
		Le = le;
	} 

	/**
	 * Shows the header, then Le and Lc as two bytes each in that order, then the first Lc bytes of
	 * DataIn.
	 */
	public String toString() {

		byte[] temp2 = new byte[2];
		CrossoverUtils.intToByteArrays2(Le, temp2);
		byte[] temp = new byte[2];
		CrossoverUtils.intToByteArrays2(Lc, temp);
		return "Send:Command:" + LogUtils.byte2HexString(Command, ",") + ""
				+ LogUtils.byte2HexString(temp2, " ") + ""
				+ LogUtils.byte2HexString(temp, " ") + ", DataIn:"
				+ LogUtils.byte2HexString(Lc, DataIn, " ");
	}
}
