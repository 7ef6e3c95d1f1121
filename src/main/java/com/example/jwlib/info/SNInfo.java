/*
 * Holds a device serial number together with a 2-byte length field and a 2-byte crc field.
 */
package com.example.jwlib.info;

import com.example.jwlib.utils.CrossoverUtils;

/**
 * 描述：设备SN信息
 *
 */
public class SNInfo {
    /** 设备SN长度 **/
    private byte[] SN_len=new byte[2];
    /** 设备SN **/
    private byte[] SN;
    /** crc **/
    private byte[] crc=new byte[2];

    public SNInfo() {
        super();
    }
    /**
     * Copies SN_len and crc into this object's own 2-byte arrays, but keeps the SN array by
     * reference.
     */
    public SNInfo(byte[] SN_len, byte[] crc, byte[] SN) {
        super();
        CrossoverUtils.putValue(this.SN_len, SN_len);
        CrossoverUtils.putValue(this.crc, crc);
        this.SN = SN;
    }
    public byte[] getSN_len() {
        return SN_len;
    }

    /**
     * Unlike the constructor, the setters replace the arrays themselves, so these fields may then
     * have any length or be null.
     */
    public void setSN_len(byte[] sN_len) {
        SN_len = sN_len;
    }

    public byte[] getCrc() {
        return crc;
    }

    public void setCrc(byte[] crc) {
        this.crc = crc;
    }

    public byte[] getSN() {
        return SN;
    }

    public void setSN(byte[] sN) {
        SN = sN;
    }
}
