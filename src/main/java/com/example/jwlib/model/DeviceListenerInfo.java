/*
 * Holds one public listener reference per device operation. These cover connecting and card
 * capture, key loading, MAC, PBOC and EMV steps, PIN entry, device info, KSN, track data, device
 * name and firmware update. Fields are plain mutable references and stay null until a caller
 * assigns them.
 */
package com.example.jwlib.model;

import com.example.jwlib.listener.FirmWareUpdateListener;
import com.yy.jwlib.bluetooth.listener.SwiperListenerModel;

/**
 * mLoadKeyListener and mTrKeyListener share the type LoadKeyListener, so only the field used tells
 * the two loading steps apart.
 */
public class DeviceListenerInfo {

	/** 0.连接设备 */
	public ListenerModel.ConnectDeviceListener mConnectDeviceListener;

	/** 1.开始捉卡 */
	public ListenerModel.WaitingCardListener mWaitingCardListener;

	/** 2.捉卡结束 */
	public ListenerModel.WaitingCardManageListener mWaitingCardManageListener;

	/** 3.添加公钥 */
	public ListenerModel.AddAidRidListener mAddAidRidListener;

	/** 4.请求导入明文/密文主密钥 */
	public ListenerModel.LoadKeyListener mLoadKeyListener;

	/** 5.导入工作密钥 */
	public ListenerModel.LoadWorkKeyListener mLoadWorkKeyListener;

	/** 6.导入TR密钥 */
	public ListenerModel.LoadKeyListener mTrKeyListener;

	/** 7.计算mac */
	public ListenerModel.CalcMacListener mCalcMacListener;

	/** 8.PBOC交易Start */
	public ListenerModel.PBOCStartListener mPBOCStartListener;

	/** 9.EMV交易处理 */
	public ListenerModel.EMVProcessListener mEMVProcessListener;

	/** 10.PBOC交易处理结束 */
	public ListenerModel.PBOCStopListener mPBOCStopListener;

	/** 11.PBOC交易处理完成 */
	public ListenerModel.PBOCOnlineDataProcessListener mPBOCOnlineDataProcessListener;

	/** 12.输入密码 */
	public ListenerModel.InputPinListener mInputPinListener;

	/** 13.查询设备信息 */
	public ListenerModel.GetDeviceInfoListener mGetDeviceInfoListener;

	/** 14.加载KSN */
	public ListenerModel.LoadKsnListener mLoadKsnListener;

	/** 15.获取磁道加密数据 */
	public ListenerModel.GetTrackDataCipherListener mGetTrackDataCipherListener;

	/**
	 * Comes from SwiperListenerModel in another package, unlike the ListenerModel types above.
	 */
	public SwiperListenerModel.LoadDevNameListener mLoadDevNameListener;
	
	public FirmWareUpdateListener mFirmWareUpdateListener;

}
