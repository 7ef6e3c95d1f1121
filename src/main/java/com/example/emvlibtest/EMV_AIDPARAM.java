/*
 * Carries one set of per-application EMV parameters between Java and the native library, which
 * takes it through emv_GetAidParam and emv_SetAidParam. Numeric settings are plain public fields.
 * Each byte-array field is allocated once at a fixed length and is never reassigned. Array setters
 * pass the caller's data and the existing buffer to CrossoverUtils.putValue instead of swapping
 * the reference, so code that holds a field's array keeps seeing the same object.
 */
package com.example.emvlibtest;

import com.example.jwlib.utils.CrossoverUtils;

import java.util.Arrays;

public class EMV_AIDPARAM {
    public long ulFloorLimit;
    public long ulThreshold;
    /**
     * Buffer lengths are fixed here: aucVersion always has 3 elements and aucTACDenial 6, whatever
     * a setter receives, because no setter replaces the array.
     */
    public byte[] aucVersion = new byte[3];
    public byte[] aucTACDenial = new byte[6];
    public byte[] aucTACOnline = new byte[6];
    public byte[] aucTACDefault = new byte[6];
    public byte[] aucAcquierId = new byte[6];
    /**
     * aucdDOL and auctDOL each reserve 256 elements, and Java zero-fills them, so toString prints
     * all 256 entries of each even when little has been set.
     */
    public byte[] aucdDOL = new byte[256];
    public byte[] auctDOL = new byte[256];
    public byte[] aucRiskManData = new byte[10];
    public byte ucTargetPer;
    public byte ucMaxTargetPer;
    public byte ucFloorLimitCheck;
    public byte ucRandTransSel;
    public byte ucVelocityCheck;
    public byte[] aucRFU = new byte[6];

    public void setUlFloorLimit(long ulFloorLimit) {
        this.ulFloorLimit = ulFloorLimit;
    }

    public void setUlThreshold(long ulThreshold) {
        this.ulThreshold = ulThreshold;
    }

    /**
     * Like every array setter here, this keeps the field's own buffer and leaves
     * CrossoverUtils.putValue to handle the caller's array, including one that is shorter or
     * longer than the buffer.
     */
    public void setAucVersion(byte[] aucVersion) {
        CrossoverUtils.putValue(this.aucVersion, aucVersion);
    }

    public void setAucTACDenial(byte[] aucTACDenial) {
        CrossoverUtils.putValue(this.aucTACDenial, aucTACDenial);
    }

    public void setAucTACOnline(byte[] aucTACOnline) {
        CrossoverUtils.putValue(this.aucTACOnline, aucTACOnline);
    }

    public void setAucTACDefault(byte[] aucTACDefault) {
        CrossoverUtils.putValue(this.aucTACDefault, aucTACDefault);
    }

    public void setAucAcquierId(byte[] aucAcquierId) {
        CrossoverUtils.putValue(this.aucAcquierId, aucAcquierId);
    }

    public void setAucdDOL(byte[] aucdDOL) {
        CrossoverUtils.putValue(this.aucdDOL, aucdDOL);
    }

    public void setAuctDOL(byte[] auctDOL) {
        CrossoverUtils.putValue(this.auctDOL, auctDOL);
    }

    public void setAucRiskManData(byte[] aucRiskManData) {
        CrossoverUtils.putValue(this.aucRiskManData, aucRiskManData);
    }

    public void setUcTargetPer(byte ucTargetPer) {
        this.ucTargetPer = ucTargetPer;
    }

    public void setUcMaxTargetPer(byte ucMaxTargetPer) {
        this.ucMaxTargetPer = ucMaxTargetPer;
    }

    public void setUcFloorLimitCheck(byte ucFloorLimitCheck) {
        this.ucFloorLimitCheck = ucFloorLimitCheck;
    }

    public void setUcRandTransSel(byte ucRandTransSel) {
        this.ucRandTransSel = ucRandTransSel;
    }

    public void setUcVelocityCheck(byte ucVelocityCheck) {
        this.ucVelocityCheck = ucVelocityCheck;
    }

    public void setAucRFU(byte[] aucRFU) {
        CrossoverUtils.putValue(this.aucRFU, aucRFU);
    }

    @Override
    public String toString() {
        // Arrays.toString prints bytes as signed decimals, so 0xFF shows as -1. aucRFU appears
        // under the label aucReserve.
        return "EMV_AIDPARAM [ulFloorLimit=" + ulFloorLimit + ", ulThreshold=" + ulThreshold + ", aucVersion=" + Arrays.toString(aucVersion) + ", aucTACDenial=" + Arrays.toString(aucTACDenial) + ", aucTACOnline=" + Arrays.toString(aucTACOnline) + ", aucTACDefault=" + Arrays.toString(aucTACDefault) + ", aucAcquierId=" + Arrays.toString(aucAcquierId) + ", aucdDOL=" + Arrays.toString(aucdDOL) + ", auctDOL=" + Arrays.toString(auctDOL) + ", aucRiskManData=" + Arrays.toString(aucRiskManData) + ", ucTargetPer=" + ucTargetPer + ", ucMaxTargetPer=" + ucMaxTargetPer + ", ucFloorLimitCheck=" + ucFloorLimitCheck + ", ucRandTransSel=" + ucRandTransSel + ", ucVelocityCheck=" + ucVelocityCheck + ", aucReserve=" + Arrays.toString(aucRFU) + "]";
    }
}
