/*
 * Pairs a key index with a data block. The constructor and setData copy the data into a new array
 * and record its length in the single byte dataLen.
 */
package com.example.jwlib.info;

import com.example.jwlib.utils.CrossoverUtils;

import java.util.Arrays;

public class ExternalAuthenticationInfo {
    private byte dataLen;
    private byte[] data;
    private byte key_index;

    public ExternalAuthenticationInfo() {
        super();
    }

    /**
     *
     * @param key_index 密钥索引
     * @param data 数据
     */
    public ExternalAuthenticationInfo(byte key_index, byte[] data) {
        super();
        this.key_index=key_index;
        if(data!=null) {
            // dataLen is one byte, so it equals data.length only for lengths up to 255. Above that
            // the masked value wraps, so 300 gives 44, and the new array is sized from the wrapped
            // value.
            this.dataLen = (byte) (data.length & 0xFF);
            this.data= new byte[dataLen & 0xFF];
            CrossoverUtils.putValue(this.data, data);
        }
    }

    public byte getDataLen() {
        return dataLen;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * A null argument leaves the earlier data and dataLen unchanged.
     */
    public void setData(byte[] data) {
        if(data!=null) {
            this.dataLen = (byte) (data.length & 0xFF);
            this.data= new byte[dataLen & 0xFF];
            CrossoverUtils.putValue(this.data, data);
        }
    }

    public byte getKey_index() {
        return key_index;
    }

    public void setKey_index(byte key_index) {
        this.key_index = key_index;
    }

    @Override
    public String toString() {
        return "Info [dataLen=" + dataLen + ", data=" + Arrays.toString(data) + "]";
    }

}
