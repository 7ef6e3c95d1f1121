/*
 * Holds one key record that the native library receives through emv_AddCAPK and fills through
 * emv_GetCAPK. The record has an aucRID/ucKeyID pair, a modulus and an exponent that each carry a
 * separate length byte, and trailing date and checksum buffers. Arrays are fixed-length buffers
 * filled through CrossoverUtils.putValue. toString and showInfo offer two log renderings of the
 * same fields.
 */
package com.example.emvlibtest;

import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

import java.util.Arrays;

public class EMV_CAPK {
    public byte[] aucRID = new byte[5];
    public byte ucKeyID;
    public byte ucHashInd;
    public byte ucArithInd;
    /**
     * A Java byte is signed, so lengths above 127 read back as negative. A 248-byte modulus stored
     * as (byte) 248 holds -8, and ucModulLen & 0xFF gives back 248.
     */
    public byte ucModulLen;
    /**
     * 248 elements, the most this record can hold. The array length does not track the real
     * modulus size, which only ucModulLen carries.
     */
    public byte[] aucModul = new byte[248];
    public byte ucExponentLen;
    public byte[] aucExponent = new byte[3];
    public byte[] aucExpDate = new byte[3];
    public byte[] aucCheckSum = new byte[20];

    public void setAucRID(byte[] aucRID) {
        CrossoverUtils.putValue(this.aucRID, aucRID);
    }

    public void setUcKeyID(byte ucKeyID) {
        this.ucKeyID = ucKeyID;
    }

    public void setUcHashInd(byte ucHashInd) {
        this.ucHashInd = ucHashInd;
    }

    public void setUcArithInd(byte ucArithInd) {
        this.ucArithInd = ucArithInd;
    }

    public void setUcModulLen(byte ucModulLen) {
        this.ucModulLen = ucModulLen;
    }

    public void setAucModul(byte[] aucModul) {
        CrossoverUtils.putValue(this.aucModul, aucModul);
    }

    public void setUcExponentLen(byte ucExponentLen) {
        this.ucExponentLen = ucExponentLen;
    }

    public void setAucExponent(byte[] aucExponent) {
        CrossoverUtils.putValue(this.aucExponent, aucExponent);
    }

    public void setAucExpDate(byte[] aucExpDate) {
        CrossoverUtils.putValue(this.aucExpDate, aucExpDate);
    }

    public void setAucCheckSum(byte[] aucCheckSum) {
        CrossoverUtils.putValue(this.aucCheckSum, aucCheckSum);
    }

    @Override
    public String toString() {
        return "EMV_CAPK [aucRID=" + Arrays.toString(aucRID) + ", ucKeyID=" + ucKeyID + ", ucHashInd=" + ucHashInd + ", ucArithInd=" + ucArithInd + ", ucModulLen=" + ucModulLen + ", aucModul=" + Arrays.toString(aucModul) + ", ucExponentLen=" + ucExponentLen + ", aucExponent=" + Arrays.toString(aucExponent) + ", aucExpDate=" + Arrays.toString(aucExpDate) + ", aucCheckSum=" + Arrays.toString(aucCheckSum) + "]";
    }

    /**
     * Covers the same fields as toString. The arrays and ucModulLen go through
     * LogUtils.byte2HexString instead of Arrays.toString, while the other single bytes still print
     * in decimal.
     */
    public String showInfo() {
        return "EMV_CAPK [aucRID=" + LogUtils.byte2HexString(aucRID) + ", ucKeyID=" + ucKeyID + ", ucHashInd=" + ucHashInd + ", ucArithInd=" + ucArithInd + ", ucModulLen=" + LogUtils.byte2HexString(ucModulLen) + ", aucModul=" + LogUtils.byte2HexString(aucModul) + ", ucExponentLen=" + ucExponentLen + ", aucExponent=" + LogUtils.byte2HexString(aucExponent) + ", aucExpDate=" + LogUtils.byte2HexString(aucExpDate) + ", aucCheckSum=" + LogUtils.byte2HexString(aucCheckSum) + "]";
    }
}
