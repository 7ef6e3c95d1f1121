/*
 * Holds the parameters of one card-swipe request: a mode byte, fixed-size byte buffers for flag
 * (2), random (8), money (16), appendData (32) and timeOut (4), and a TransactionInfo reference.
 * Each buffer is allocated once per instance and never replaced. The constructor and every array
 * setter copy into these buffers through putValue, so their lengths never change. The getters
 * return the same buffers, so writing into a returned array changes this object.
 */
package com.example.jwlib.info;

import java.util.Arrays;

/**
 * EMV 刷卡信息
 */
public class EmvSwiperInfo {
	/** 模式 */
    private byte model;
    /** 标志 */
    private byte[] flag = new byte[2];
    /** 随机数 */
    private byte[] random = new byte[8];
    /** 金额 */
    private byte[] money = new byte[16];
    /** 附加数据 */
    private byte[] appendData = new byte[32];
    /** 超时时间 */
    private byte[] timeOut = new byte[4];
    /** 交易相关信息 */
    private TransactionInfo info;

    public EmvSwiperInfo() {
        super();
    }

    public EmvSwiperInfo(byte model, byte[] flag, byte[] random, byte[] money, byte[] appendData, byte[] timeOut, TransactionInfo info) {
        super();
        this.model = model;
        this.putValue(this.flag, flag);
        this.putValue(this.random, random);
        this.putValue(this.money, money);
        this.putValue(this.appendData, appendData);
        this.putValue(this.timeOut, timeOut);
        this.info = info;
    }

    public byte getModel() {
        return model;
    }

    public void setModel(byte model) {
        this.model = model;
    }

    public byte[] getFlag() {
        return flag;
    }

    public void setFlag(byte[] flag) {
        this.putValue(this.flag, flag);
    }

    public byte[] getRandom() {
        return random;
    }

    public void setRandom(byte[] random) {
        this.putValue(this.random, random);
    }

    public byte[] getMoney() {
        return money;
    }

    public void setMoney(byte[] money) {
        this.putValue(this.money, money);
    }

    /**
     * Copies min(b1.length, b2.length) bytes from the start of b2 into the start of b1. For
     * example, a 3-byte source copied into the 8-byte random buffer fills indices 0 to 2 and
     * leaves 3 to 7 as they were. A 20-byte source copied into the 16-byte money buffer drops its
     * last 4 bytes. A null on either side makes it do nothing, so passing null to a setter keeps
     * the old contents.
     */
    private void putValue(byte[] b1, byte[] b2) {
        if(b1!=null && b2!=null) {
            int z;
            if(b2.length>=b1.length) z=b1.length; else z=b2.length;
            for(int i=0;i < z;++i) {
                b1[i] = b2[i];
            }
        }
    }

    public byte[] getAppendData() {
        return appendData;
    }

    public void setAppendData(byte[] appendData) {
        this.putValue(this.appendData, appendData);
    }

    public byte[] getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(byte[] timeOut) {
        this.putValue(this.timeOut, timeOut);
    }

    public TransactionInfo getInfo() {
        return info;
    }

    public void setInfo(TransactionInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "EmvSwiperInfo [model=" + model + ", flag=" + Arrays.toString(flag) + ", random="
                + Arrays.toString(random) + ", money=" + Arrays.toString(money) + ", appendData="
                + Arrays.toString(appendData) + ", timeOut=" + Arrays.toString(timeOut) + ", info=" + info + "]";
    }

}
