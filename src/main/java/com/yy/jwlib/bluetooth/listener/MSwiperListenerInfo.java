/*
 * Gathers one public slot for each SwiperListenerModel callback, together with the shared
 * device-search and connection listeners and a firmware-update listener. Operations covered
 * include key loading, PIN block, MAC calculation, magnetic and IC card module control, flash
 * access and serial-number writing. It has no logic: every field starts null and holds whatever
 * callback was last assigned for that operation.
 */
package com.yy.jwlib.bluetooth.listener;

import com.example.jwlib.listener.FirmWareUpdateListener;
import com.example.jwlib.model.ListenerModel;

public class MSwiperListenerInfo {
    public ListenerModel.DeviceSearchListener mDeviceSearchListener;
    public ListenerModel.ConnectDeviceListener mConnectDeviceListener;
    public SwiperListenerModel.DelAllKeyListener mDelAllKeyListener;
    public SwiperListenerModel.LoadWorkKeyListener mLoadWorkKeyListener;
    public SwiperListenerModel.PinBlockListener mPinBlockListener;
    public SwiperListenerModel.CalcMacListener mCalcMacListener;
    public SwiperListenerModel.DESEncryptListener mDESEncryptListener;
    public SwiperListenerModel.GetRandomListener mGetRandomListener;
    public SwiperListenerModel.WriteFlashListener mWriteFlashListener;
    public SwiperListenerModel.ReadFlashListener mReadFlashListener;
    public SwiperListenerModel.LoadDevNameListener mLoadDevNameListener;
    public SwiperListenerModel.GetDeviceInfoListener mGetDeviceInfoListener;
    public SwiperListenerModel.ReadMagCardDataListener mReadMagCardDataListener;
    /**
     * Unlike its neighbours, this slot's type name has no Listener suffix, but it still holds the
     * callback for clearing buffered card data.
     */
    public SwiperListenerModel.ClearMagCardData mClearMagCardData;
    public SwiperListenerModel.EnterAuthListener mEnterAuthListener;
    public SwiperListenerModel.OpenMAGDeviceListener mOpenMAGDeviceListener;
    public SwiperListenerModel.CloseMagCardListener mCloseMagCardListener;
    public SwiperListenerModel.IccCommandRespListener mIccCommandRespListener;
    public SwiperListenerModel.OpenICDeviceListener mOpenICDeviceListener;
    public SwiperListenerModel.WriteDeviceSNListener mWriteDeviceSNListener;
    public SwiperListenerModel.CloseICDeviceListener mCloseICDeviceListener;
    public SwiperListenerModel.CheckSwipingCardListener mCheckSwipingCardListener;
    public SwiperListenerModel.CheckPEDStateListener mCheckPEDStateListener;
    public SwiperListenerModel.GetICCardStatueListener mGetICCardStatueListener;
    /**
     * The firmware-update listener type comes from the jwlib listener package rather than from
     * SwiperListenerModel.
     */
    public FirmWareUpdateListener mFirmWareUpdateListener;
}
