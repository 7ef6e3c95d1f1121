/*
 * Pairs an authorisation response code with the online data, both as raw byte arrays. The arrays
 * are stored and returned as the same references, so changing a caller's array changes this
 * object; toString prints each as signed decimal bytes, or null.
 */
package com.example.jwlib.model;

import java.util.Arrays;

/**
 * 刷卡启动pboc返回
 */

public class PBOCOnlineData
{
    private byte[] authRespCode; //审批结果
    private byte[] onlineData; //联机数据（55域数据）

    public PBOCOnlineData(){}
    public PBOCOnlineData(byte[] authRespCode, byte[] onlineData)
    {
        this.authRespCode = authRespCode;
        this.onlineData = onlineData;
    }

    public byte[] getAuthRespCode()
    {
        return authRespCode;
    }

    public void setAuthRespCode(byte[] authRespCode)
    {
        this.authRespCode = authRespCode;
    }

    public byte[] getOnlineData()
    {
        return onlineData;
    }

    public void setOnlineData(byte[] onlineData)
    {
        this.onlineData = onlineData;
    }

    @Override
    public String toString() {
        return "PBOCOnlineData [authRespCode=" + Arrays.toString(authRespCode) + ", onlineData="
                + Arrays.toString(onlineData) + "]";
    }
}
