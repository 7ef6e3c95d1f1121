/*
 * Holds the terminal-wide settings that NativeClasses.emv_SetTermParam sends to the native library
 * and emv_GetTermParam reads back. Codes and identifiers live in fixed-length byte buffers that
 * setters fill in place through CrossoverUtils.putValue. ucTerminalType through ucScriptMethod are
 * single bytes that setters store unchanged. Unlike the other records, toString renders every
 * array through LogUtils.byte2HexString with a space separator.
 */
package com.example.emvlibtest;

import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

public class EMV_TERMPARAM {
    /**
     * The only multi-byte number in the record, held as a signed 64-bit Java long. Nothing in this
     * class relates it to aucReferCurrCode or ucReferCurrExp.
     */
    public long ulReferCurrCon;
    /**
     * The largest buffer, at 256 elements. Unused entries stay zero, so toString passes all 256
     * bytes to byte2HexString even for a short name.
     */
    public byte[] aucMerchName = new byte[256];
    /**
     * aucMerchCateCode, aucReferCurrCode, aucCountryCode, aucTransCurrCode and aucTermAIP each
     * always hold exactly 2 elements.
     */
    public byte[] aucMerchCateCode = new byte[2];
    public byte[] aucMerchId = new byte[15];
    public byte[] aucTermId = new byte[8];
    public byte[] aucCapability = new byte[3];
    public byte[] aucExCapability = new byte[5];
    public byte[] aucReferCurrCode = new byte[2];
    public byte[] aucCountryCode = new byte[2];
    public byte[] aucTransCurrCode = new byte[2];
    public byte[] aucTermAIP = new byte[2];
    /**
     * From here to ucScriptMethod the values are signed Java bytes. A value written as (byte) 0x80
     * reads back as -128 and prints that way in toString.
     */
    public byte ucTerminalType;
    public byte ucTransType;
    public byte ucTransCurrExp;
    public byte ucReferCurrExp;
    public byte ucSurportPSESel;
    public byte ucBypassAllFlg;
    public byte ucBypassPin;
    public byte ucGetDataPIN;
    /**
     * Sits beside aucTermAIP, but this class does not link the flag to that buffer.
     */
    public byte ucUseTermAIPFlg;
    public byte ucForceOnline;
    public byte ucForceAccept;
    public byte ucAdviceFlg;
    public byte ucBatchCapture;
    public byte ucScriptMethod;
    /**
     * Has 5 elements here, against 6 in EMV_AIDPARAM and EMV_CANDLIST, and toString labels it
     * aucReserve.
     */
    public byte[] aucRFU = new byte[5];

    public void setUlReferCurrCon(long ulReferCurrCon) {
        this.ulReferCurrCon = ulReferCurrCon;
    }

    /**
     * Keeps the field's 256-element buffer and leaves CrossoverUtils.putValue to handle the
     * caller's array, so the buffer length never changes. The other array setters follow the same
     * rule.
     */
    public void setAucMerchName(byte[] aucMerchName) {
        CrossoverUtils.putValue(this.aucMerchName, aucMerchName);
    }

    public void setAucMerchCateCode(byte[] aucMerchCateCode) {
        CrossoverUtils.putValue(this.aucMerchCateCode, aucMerchCateCode);
    }

    public void setAucMerchId(byte[] aucMerchId) {
        CrossoverUtils.putValue(this.aucMerchId, aucMerchId);
    }

    public void setAucTermId(byte[] aucTermId) {
        CrossoverUtils.putValue(this.aucTermId, aucTermId);
    }

    public void setAucCapability(byte[] aucCapability) {
        CrossoverUtils.putValue(this.aucCapability, aucCapability);
    }

    public void setAucExCapability(byte[] aucExCapability) {
        CrossoverUtils.putValue(this.aucExCapability, aucExCapability);
    }

    public void setAucReferCurrCode(byte[] aucReferCurrCode) {
        CrossoverUtils.putValue(this.aucReferCurrCode, aucReferCurrCode);
    }

    public void setAucCountryCode(byte[] aucCountryCode) {
        CrossoverUtils.putValue(this.aucCountryCode, aucCountryCode);
    }

    public void setAucTransCurrCode(byte[] aucTransCurrCode) {
        CrossoverUtils.putValue(this.aucTransCurrCode, aucTransCurrCode);
    }

    public void setAucTermAIP(byte[] aucTermAIP) {
        CrossoverUtils.putValue(this.aucTermAIP, aucTermAIP);
    }

    public void setUcTerminalType(byte ucTerminalType) {
        this.ucTerminalType = ucTerminalType;
    }

    public void setUcTransType(byte ucTransType) {
        this.ucTransType = ucTransType;
    }

    public void setUcTransCurrExp(byte ucTransCurrExp) {
        this.ucTransCurrExp = ucTransCurrExp;
    }

    public void setUcReferCurrExp(byte ucReferCurrExp) {
        this.ucReferCurrExp = ucReferCurrExp;
    }

    public void setUcSurportPSESel(byte ucSurportPSESel) {
        this.ucSurportPSESel = ucSurportPSESel;
    }

    public void setUcBypassAllFlg(byte ucBypassAllFlg) {
        this.ucBypassAllFlg = ucBypassAllFlg;
    }

    public void setUcBypassPin(byte ucBypassPin) {
        this.ucBypassPin = ucBypassPin;
    }

    public void setUcGetDataPIN(byte ucGetDataPIN) {
        this.ucGetDataPIN = ucGetDataPIN;
    }

    public void setUcUseTermAIPFlg(byte ucUseTermAIPFlg) {
        this.ucUseTermAIPFlg = ucUseTermAIPFlg;
    }

    public void setUcForceOnline(byte ucForceOnline) {
        this.ucForceOnline = ucForceOnline;
    }

    public void setUcForceAccept(byte ucForceAccept) {
        this.ucForceAccept = ucForceAccept;
    }

    public void setUcAdviceFlg(byte ucAdviceFlg) {
        this.ucAdviceFlg = ucAdviceFlg;
    }

    public void setUcBatchCapture(byte ucBatchCapture) {
        this.ucBatchCapture = ucBatchCapture;
    }

    public void setUcScriptMethod(byte ucScriptMethod) {
        this.ucScriptMethod = ucScriptMethod;
    }

    public void setAucRFU(byte[] aucRFU) {
        CrossoverUtils.putValue(this.aucRFU, aucRFU);
    }

    @Override
    public String toString() {
        // Every byte2HexString call gets the " " separator. Single-byte fields and ulReferCurrCon
        // are concatenated as decimal numbers.
        return "EMV_TERMPARAM [ulReferCurrCon=" + ulReferCurrCon + ", aucMerchName=" + LogUtils.byte2HexString(aucMerchName, " ") + ", aucMerchCateCode=" + LogUtils.byte2HexString(aucMerchCateCode, " ") + ", aucMerchId=" + LogUtils.byte2HexString(aucMerchId, " ") + ", aucTermId=" + LogUtils.byte2HexString(aucTermId, " ") + ", aucCapability=" + LogUtils.byte2HexString(aucCapability, " ") + ", aucExCapability=" + LogUtils.byte2HexString(aucExCapability, " ") + ", aucReferCurrCode=" + LogUtils.byte2HexString(aucReferCurrCode, " ") + ", aucCountryCode=" + LogUtils.byte2HexString(aucCountryCode, " ") + ", aucTransCurrCode=" + LogUtils.byte2HexString(aucTransCurrCode, " ") + ", aucTermAIP=" + LogUtils.byte2HexString(aucTermAIP, " ") + ", ucTerminalType=" + ucTerminalType + ", ucTransType=" + ucTransType + ", ucTransCurrExp=" + ucTransCurrExp + ", ucReferCurrExp=" + ucReferCurrExp + ", ucSurportPSESel=" + ucSurportPSESel + ", ucBypassAllFlg=" + ucBypassAllFlg + ", ucBypassPin=" + ucBypassPin + ", ucGetDataPIN=" + ucGetDataPIN + ", ucUseTermAIPFlg=" + ucUseTermAIPFlg + ", ucForceOnline=" + ucForceOnline + ", ucForceAccept=" + ucForceAccept + ", ucAdviceFlg=" + ucAdviceFlg + ", ucBatchCapture=" + ucBatchCapture + ", ucScriptMethod=" + ucScriptMethod + ", aucReserve=" + LogUtils.byte2HexString(aucRFU, " ") + "]";
    }
}
