/*
 * Describes one candidate application. Arrays of these records go to the native emv_AppSelect,
 * emv_InitApp and emv_FinalSelect alongside an int[] count. Byte-array fields are allocated once
 * at fixed lengths and are only filled through CrossoverUtils.putValue, never replaced.
 */
package com.example.emvlibtest;

import com.example.jwlib.utils.CrossoverUtils;

import java.util.Arrays;

public class EMV_CANDLIST {
    public byte[] aucAppPreName = new byte[17];
    public byte[] aucAppLabel = new byte[17];
    public byte[] aucAppName = new byte[33];
    public byte[] aucIssDiscrData = new byte[244];
    public byte[] aucAID = new byte[17];
    /**
     * ucAidLen is stored apart from aucAID. Neither the constructor nor setAucAID changes it, so
     * nothing in this class keeps the two in step.
     */
    public byte ucAidLen;
    public byte ucPriority;
    public byte[] aucRFU = new byte[6];

    /**
     * Leaves every array zero-filled and both single bytes at 0.
     */
    public EMV_CANDLIST() {
    }

    /**
     * Fills each preallocated array through putValue, then assigns the two bytes. The argument
     * arrays never become the fields themselves, so later changes to them do not alter this
     * record.
     */
    public EMV_CANDLIST(byte[] aucAppPreName, byte[] aucAppLabel, byte[] aucAppName, byte[] aucIssDiscrData, byte[] aucAID, byte ucAidLen, byte ucPriority, byte[] aucRFU) {
        CrossoverUtils.putValue(this.aucAppPreName, aucAppPreName);
        CrossoverUtils.putValue(this.aucAppLabel, aucAppLabel);
        CrossoverUtils.putValue(this.aucAppName, aucAppName);
        CrossoverUtils.putValue(this.aucIssDiscrData, aucIssDiscrData);
        CrossoverUtils.putValue(this.aucAID, aucAID);
        CrossoverUtils.putValue(this.aucRFU, aucRFU);
        this.ucAidLen = ucAidLen;
        this.ucPriority = ucPriority;
    }

    public void setAucAppPreName(byte[] aucAppPreName) {
        CrossoverUtils.putValue(this.aucAppPreName, aucAppPreName);
    }

    public void setAucAppLabel(byte[] aucAppLabel) {
        CrossoverUtils.putValue(this.aucAppLabel, aucAppLabel);
    }

    public void setAucAppName(byte[] aucAppName) {
        CrossoverUtils.putValue(this.aucAppName, aucAppName);
    }

    public void setAucIssDiscrData(byte[] aucIssDiscrData) {
        CrossoverUtils.putValue(this.aucIssDiscrData, aucIssDiscrData);
    }

    public void setAucAID(byte[] aucAID) {
        CrossoverUtils.putValue(this.aucAID, aucAID);
    }

    public void setUcAidLen(byte ucAidLen) {
        this.ucAidLen = ucAidLen;
    }

    public void setUcPriority(byte ucPriority) {
        this.ucPriority = ucPriority;
    }

    public void setAucRFU(byte[] aucRFU) {
        CrossoverUtils.putValue(this.aucRFU, aucRFU);
    }

    @Override
    public String toString() {
        // Bytes print as signed decimals through Arrays.toString, and aucRFU is labelled
        // aucReserve.
        return "EMV_CANDLIST [aucAppPreName=" + Arrays.toString(aucAppPreName) + ", aucAppLabel=" + Arrays.toString(aucAppLabel) + ", aucAppName=" + Arrays.toString(aucAppName) + ", aucIssDiscrData=" + Arrays.toString(aucIssDiscrData) + ", aucAID=" + Arrays.toString(aucAID) + ", ucAidLen=" + ucAidLen + ", ucPriority=" + ucPriority + ", aucReserve=" + Arrays.toString(aucRFU) + "]";
    }

}
