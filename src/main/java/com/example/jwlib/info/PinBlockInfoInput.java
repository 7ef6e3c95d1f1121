/*
 * Collects the inputs for building a PIN block: a key mode, a key index, the PIN data with its
 * one-byte length, and an input block with its two-byte length. The constructor and both array
 * setters copy into newly sized arrays and refresh the matching length field, which keeps each
 * length in step with its array. Both arrays must be non-null, because their length is read first.
 */
package com.example.jwlib.info;

import com.example.jwlib.utils.CrossoverUtils;

import java.util.Arrays;

public class PinBlockInfoInput {

    /** 密钥模式 - 密钥索引，密钥明文 **/
    private byte mode;
    /** 密钥索引 **/
    private byte key_index;
    /** PIN 密码长度 **/
    private byte pin_len;
    /** 密码明文(指定模式需要组好PIN块[密码+ANSI9.8) **/
    private byte[] pin_data;
    /**  保存pin数据输入长度 **/
    private byte[] data_in_len = new byte[2];
    /** 保存pin数据输入的内容，ANSI9.8--密码+帐号 有密码键盘的情况下本域无效 **/
    private byte[] data_in;

    public PinBlockInfoInput() {
        super();
    }

    /**
     * 构造器
     * @param mode 密钥模式 - 密钥索引，密钥明文
     * @param key_index 密钥索引
     * @param pin_data 密码明文(指定模式需要组好PIN块[密码+ANSI9.8)
     * @param data_in 保存pin数据输入的内容，ANSI9.8--密码+帐号 有密码键盘的情况下本域无效
     */
    public PinBlockInfoInput(byte mode, byte key_index, byte[] pin_data, byte[] data_in) {
        super();
        this.mode=mode;
        this.key_index = key_index;
        // pin_len is one byte, so it matches pin_data.length only for lengths up to 255. Above
        // that it wraps, and the new array is sized from the wrapped value.
        this.pin_len = (byte) (pin_data.length & 0xFF);
        this.pin_data = new byte[pin_len & 0xFF];
        CrossoverUtils.putValue(this.pin_data, pin_data);
        int len = data_in.length;
        // data_in's length goes into a two-byte field through CrossoverUtils.intToByteArrays2, not
        // a single byte like pin_len.
        CrossoverUtils.intToByteArrays2(len, this.data_in_len);
        this.data_in = new byte[len];
        CrossoverUtils.putValue(this.data_in, data_in);
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode=mode;
    }

    public byte getKey_index() {
        return key_index;
    }

    public void setKey_index(byte key_index) {
        this.key_index = key_index;
    }

    public byte getPin_len() {
        return pin_len;
    }

    public byte[] getPin_data() {
        return pin_data;
    }

    /**
     * Same sizing as the constructor. A null argument throws NullPointerException when .length is
     * read.
     */
    public void setPin_data(byte[] pin_data) {
        this.pin_len = (byte) (pin_data.length & 0xFF);
        this.pin_data = new byte[pin_len & 0xFF];
        CrossoverUtils.putValue(this.pin_data, pin_data);
    }

    public byte[] getData_in_len() {
        return data_in_len;
    }

    public byte[] getData_in() {
        return data_in;
    }

    /**
     * Rewrites data_in_len before replacing data_in. A null argument throws NullPointerException
     * on .length.
     */
    public void setData_in(byte[] data_in) {
        int len = data_in.length;
        CrossoverUtils.intToByteArrays2(len, this.data_in_len);
        this.data_in = new byte[len];
        CrossoverUtils.putValue(this.data_in, data_in);
    }

    @Override
    public String toString() {

        return "PinBlockInfoInput [mode=" + mode + ", key_index=" + key_index + ", pin_len=" + pin_len + ", pin_data="
                + Arrays.toString(pin_data) + ", data_in_len=" + Arrays.toString(data_in_len) + ", data_in="
                + Arrays.toString(data_in) + "]";
    }


}
