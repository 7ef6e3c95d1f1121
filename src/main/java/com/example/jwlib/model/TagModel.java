/*
 * Represents one parsed TLV element: the tag as an int and as bytes, the declared length and the
 * value. setTag keeps both tag forms in step, but setLen and setbData each change only their own
 * field, so len and bData.length can differ; SetDataField55 passes getLen() to the native call.
 */
package com.example.jwlib.model;

import com.example.jwlib.utils.CrossoverUtils;
import com.example.jwlib.utils.LogUtils;

import java.util.Arrays;

/**
 * Tag model
 */

public class TagModel
{
    private byte[] tagB;//字节形式的tag
    private int tag;
    private int len;
    private byte[] bData;

    public TagModel() {
    }

    /**
     * tagB comes from CrossoverUtils.emv_int2Byte, and the stored value is a new array of len
     * bytes filled by CrossoverUtils.putValue from the argument.
     */
    public TagModel(int tag, int len, byte[] bData)
    {
        super();
        this.tag = tag;
        CrossoverUtils.intToByteArrays2(tag, tagB);
        tagB=CrossoverUtils.emv_int2Byte(tag);
        this.len = len;

        this.bData = bData;
        this.bData = new byte[len];
        CrossoverUtils.putValue(this.bData, bData);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
        tagB=CrossoverUtils.emv_int2Byte(tag);//设置tag时同时进行字节转码
    }

    public byte[] getTagB() {
        return tagB;
    }

    public int getLen()
    {
        return len;
    }

    public void setLen(int len)
    {
        this.len = len;
    }

    public byte[] getbData() {
        return bData;
    }

    public void setbData(byte[] bData) {
        // A null argument throws NullPointerException here.
        this.bData = new byte[bData.length];
        CrossoverUtils.putValue(this.bData, bData);
    }

    @Override
    public String toString()
    {
        return "TagModel [tagB=" + LogUtils.byte2HexString(tagB, " ") + ", tag=" + tag
                + ", len=" + len + ", bData=" + Arrays.toString(bData) + "]";
    }
}
