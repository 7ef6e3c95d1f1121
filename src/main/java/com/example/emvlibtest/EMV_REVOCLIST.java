/*
 * Holds one record passed to NativeClasses.emv_AddRevocList: fixed-length aucRid, aucCertSn and
 * aucRFU buffers plus the ucIndex byte. Array setters fill the existing buffers through
 * CrossoverUtils.putValue, and toString prints every field as signed decimals.
 */
package com.example.emvlibtest;

import com.example.jwlib.utils.CrossoverUtils;

import java.util.Arrays;

public class EMV_REVOCLIST {
    public byte[] aucRid = new byte[5];
    public byte[] aucCertSn = new byte[3];
    public byte ucIndex;
    public byte[] aucRFU = new byte[8];

    public void setAucRid(byte[] aucRid) {
        CrossoverUtils.putValue(this.aucRid, aucRid);
    }

    public void setAucCertSn(byte[] aucCertSn) {
        CrossoverUtils.putValue(this.aucCertSn, aucCertSn);
    }

    public void setUcIndex(byte ucIndex) {
        this.ucIndex = ucIndex;
    }

    public void setAucRFU(byte[] aucRFU) {
        CrossoverUtils.putValue(this.aucRFU, aucRFU);
    }

    @Override
    public String toString() {
        return "EMV_REVOCLIST [aucRid=" + Arrays.toString(aucRid) + ", aucCertSn=" + Arrays.toString(aucCertSn) + ", ucIndex=" + ucIndex + ", aucRFU=" + Arrays.toString(aucRFU) + "]";
    }

}
