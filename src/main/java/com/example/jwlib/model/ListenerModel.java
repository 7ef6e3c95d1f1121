/*
 * Defines the callback interfaces through which device operations report back, covering search,
 * connection, device info, key loading, card waiting and reading, PIN entry, MAC calculation, PAN
 * reading, PBOC and EMV processing and AID/RID setup. Most pair onError(int, String) with one
 * success method, so a single implementing object handles both outcomes. The last three listeners
 * report only an integer status and have no separate error method.
 */
package com.example.jwlib.model;

import com.example.jwlib.info.DeviceInfo;
import com.yy.jwlib.bluetooth.directive.JWDevice;

/**
 * 接口监听模型
 */
public class ListenerModel
{
    // 搜索蓝牙接口返回
    public static interface DeviceSearchListener
    {
        /**
         * Devices arrive one at a time as DeviceInfo, and discoverComplete takes no argument, so a
         * caller that wants the full list must collect devices as they come.
         */
        public abstract void discoverOneDevice(DeviceInfo device);
        public abstract void discoverComplete();
    }

    // 连接设备接口返回
    public static interface ConnectDeviceListener
    {
        public abstract void onError(int err,String errorMsg);
        public abstract void onConnectSucc();
        /**
         * onLoseConnect carries an int code plus the DeviceInfo, separate from onError, so a
         * dropped link is reported together with the device it concerns.
         */
        public abstract void onLoseConnect(int err, DeviceInfo device);
    }

    //获取设备信息接口返回
    public static interface GetDeviceInfoListener
    {
        public abstract void onError(int err,String errorMsg);
        public abstract void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo);
    }

    //加载主秘钥接口返回
    public static interface LoadKeyListener
    {
        public abstract void onError(int err, String errorMsg);
        public abstract void onLoadKeySucc();
    }

    //等待刷卡返回
    public static interface WaitingCardListener
    {
        public abstract void onError(int err, String errorMsg);
        public abstract void onWaitingCardSucc(EnumModel.CardType cardType);
    }

    //等待刷卡与解析磁条卡返回
    public static interface WaitingCardManageListener
    {
        public abstract void onError(int err, String errorMsg);
        /**
         * Unlike GetTrackDataCipherListener below, this success callback also delivers a random
         * code after the three encrypted tracks and the plain PAN.
         */
        public abstract void onGetTrackDataCipher(String encryptTrack1Data, String encryptTrack2Data,
                                                               String encryptTrack3Data, String panPlainData, String randomCode);
    }

    //磁刷卡等获取加密的用户卡磁道信息接口返回
    public static interface GetTrackDataCipherListener
    {
        public abstract void onError(int err,String errorMsg);
        public abstract void onGetTrackDataCipherSucc(String encryptTrack1Data, String encryptTrack2Data,
                                                      String encryptTrack3Data, String panPlainData);
    }

    //输入密码接口返回
    public static interface InputPinListener
    {
        public abstract void onError(int err, String errorMsg);
        /**
         * PIN block and MAC results are handed over as raw byte arrays, not hex strings.
         */
        public abstract void onInputPinSucc(byte[] pinBlockCipher);
    }

    //计算Mac接口返回
    public static interface CalcMacListener
    {
        public abstract void onError(int err, String errorMsg);
        public abstract void onCalcMacSucc(byte[] macCipher);
    }

    //获取用户卡片信息接口返回
    public static interface GetPANListener
    {
        public abstract void onError(int err, String errorMsg);
        public abstract void onGetPANSucc(String pan);
    }

    //启动PBOC
    public static interface PBOCStartListener
    {
        public abstract void onError(int err,String errorMsg);
        /**
         * PBOC start, EMV processing and online processing deliver objects of JWDevice's nested
         * result types, so these interfaces depend on that library.
         */
        public abstract void onPBOCStartSucc(JWDevice.StartPBOCResult startPBOCResult);
    }

    //停止PBOC
    public static interface PBOCStopListener
    {
        public abstract void onError(int err,String errorMsg);
        public abstract void onPBOCStopSucc();
    }

    //载入密钥
    public static interface LoadWorkKeyListener
    {
        public abstract void onError(int err,String errorMsg);
        public abstract void onLoadPinKeySucc();
    }

    //启动EMV
    public static interface EMVProcessListener
    {
        public abstract void onError(int err,String errorMsg);
        public abstract void onEMVProcessSucc(JWDevice.MPosEMVProcessResult startEmvResult);
    }

    //设置TLV规则
    public static interface AddAidRidListener
    {
        public abstract void onError(int err, String errorMsg);
        public abstract void onAddAidRidSucc();
    }

    public static interface PBOCOnlineDataProcessListener
    {
        public abstract void onError(int err,String errorMsg);
        public abstract void onPBOCOnlineDataProcessSucc(JWDevice.OnlineDataProcessResult startOnlineDataProcessResult);
    }

    public static interface LoadDevNameListener
    {
        /**
         * These three listeners have one method taking an int status, so success and failure both
         * arrive through that value.
         */
        public abstract void onloadDevNameSucc(int status);
    }

    public static interface ReceiveDataListener
    {
        /**
         * onConnectSucc here receives the status together with the received bytes.
         */
        public abstract void onConnectSucc(int status,byte[] receiveData);
    }

    public static interface LoadKsnListener
    {
        public abstract void onLoadKsnSucc(int status);
    }


}
