/*
 * Carries the parameters of a key conversion: source key type and index, destination key type and
 * index, the key data, a check mode, and an expected check value. Unlike the other info classes,
 * it stores the data and check_value arrays by reference in both the constructor and the setters.
 * The caller's arrays therefore stay shared with this object. No value is checked, so type codes,
 * indices and array lengths pass through exactly as given.
 */
package com.example.jwlib.info;

import java.util.Arrays;

public class KeyInfo {
    private int srcKeyType;        // 0, plain xor key 1, clear masterkey	2, plain session	4,encrypted masterkey	5, encrypted session
    private int srcKeyIndex;    // 源主密钥序号
    private int dstKeyType;        // 0, clear masterkey  	1, clear session 2, encrypted masterkey 3, encrypted session
    private int dstKeyIndex;    // 转换后的主密钥序号
    private byte[] data; // 2-8 bytes,如果KeyType=0或1,则为明文,如果KeyType=4或5，则是密文
    private int checkMode;        /* 校验模式 - 0:不检查;1:desZero;2:macZero;*/
    private byte[] check_value;

    public KeyInfo() {
        super();
    }

    /**
     * Stores each argument as given, including null arrays. toString prints a null array as "null"
     * through Arrays.toString.
     */
    public KeyInfo(int srcKeyType, int srcKeyIndex, int dstKeyType, int dstKeyIndex, byte[] data, int checkMode,
                   byte[] check_value) {
        super();
        this.srcKeyType = srcKeyType;
        this.srcKeyIndex = srcKeyIndex;
        this.dstKeyType = dstKeyType;
        this.dstKeyIndex = dstKeyIndex;
        this.data = data;
        this.checkMode = checkMode;
        this.check_value = check_value;
    }

    public int getSrcKeyType() {
        return srcKeyType;
    }

    public void setSrcKeyType(int srcKeyType) {
        this.srcKeyType = srcKeyType;
    }

    public int getSrcKeyIndex() {
        return srcKeyIndex;
    }

    public void setSrcKeyIndex(int srcKeyIndex) {
        this.srcKeyIndex = srcKeyIndex;
    }

    public int getDstKeyType() {
        return dstKeyType;
    }

    public void setDstKeyType(int dstKeyType) {
        this.dstKeyType = dstKeyType;
    }

    public int getDstKeyIndex() {
        return dstKeyIndex;
    }

    public void setDstKeyIndex(int dstKeyIndex) {
        this.dstKeyIndex = dstKeyIndex;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up here.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public int getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public byte[] getCheck_value() {
        return check_value;
    }

    /**
     * Also stored by reference, with no length check.
     */
    public void setCheck_value(byte[] check_value) {
        this.check_value = check_value;
    }

    @Override
    public String toString() {
        return "KeyInfo [srcKeyType=" + srcKeyType + ", srcKeyIndex=" + srcKeyIndex + ", dstKeyType=" + dstKeyType
                + ", dstKeyIndex=" + dstKeyIndex + ", data=" + Arrays.toString(data) + ", checkMode=" + checkMode
                + ", check_value=" + Arrays.toString(check_value) + "]";
    }


}
