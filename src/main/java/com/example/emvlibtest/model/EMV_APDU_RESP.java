/*
 * Carries one APDU reply: the data bytes, their count, and the status words SWA and SWB, which
 * EMVDevice stores masked to 0..255. DataOut is a fixed 512-byte buffer that getDataOut returns as
 * is, so LenOut says how many of its bytes belong to the reply.
 */
package com.example.emvlibtest.model;

import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

/**
 * APDU接收
 * 
 * 
 */
public class EMV_APDU_RESP {

	private int LenOut = 0; // 数据输出长度
	private byte[] DataOut = new byte[512]; // 输出数据

	private int SWA = 0;
	private int SWB = 0;

	public EMV_APDU_RESP() {
	}

	/**
	 * The byte status words are widened with sign extension here, so 0x90 is stored as -112,
	 * unlike the masked ints that setSWA receives.
	 */
	public EMV_APDU_RESP(int lenOut, byte[] dataOut, byte sWA,
			byte sWB) {
		super();
		LenOut = lenOut;
		CrossoverUtils.putValue(LenOut, DataOut, dataOut);
		SWA = sWA;
		SWB = sWB;
	}

	public int getLenOut() {
		return LenOut;
	}

	public void setLenOut(int lenOut) {
		LenOut = lenOut;
	}

	/**
	 * Uses the current LenOut as the count, so setLenOut has to come first.
	 */
	public void setDataOut(byte[] dataOut) {
		CrossoverUtils.putValue(LenOut, DataOut, dataOut);
	}

	public byte[] getDataOut() {
		return DataOut;
	}
	


	public void setDataOut(int lenOut,byte[] dataOut) {
		LenOut = lenOut;
		CrossoverUtils.putValue(DataOut, dataOut);
	}

	
	public int getSWA() {
		return SWA;
	}

	public void setSWA(int sWA) {
		SWA = sWA;
	}

	public int getSWB() {
		return SWB;
	}

	public void setSWB(int sWB) {
		SWB = sWB;
	}

	/**
	 * Prints SWA and SWB in hex, then LenOut as two bytes, then only the first LenOut data bytes.
	 */
	public String toString() {

		byte[] temp2 = new byte[2];
		CrossoverUtils.intToByteArrays2(LenOut, temp2);
		return "" + LogUtils.byte2HexString((byte) SWA) + ""
				+ LogUtils.byte2HexString((byte) SWB) + ",LenOut:"
				+ LogUtils.byte2HexString(temp2, " ") + ", DataOut:"
				+ LogUtils.byte2HexString(LenOut, DataOut, " ");
	}
}
