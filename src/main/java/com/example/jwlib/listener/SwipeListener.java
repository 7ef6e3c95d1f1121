/*
 * Declares the callbacks a card reader client implements, one per device command. They cover
 * connection and disconnection, magnetic stripe and IC card handling, key writing and deletion,
 * encryption, PinBlock, MAC and random number requests, status checks, terminal info, and flash or
 * SN writes. Results arrive as an int status, with a byte array payload for commands that return
 * data; connectResults alone takes a boolean and onDisconnect takes nothing.
 */
package com.example.jwlib.listener;

/**
 * Every method is abstract, so an implementation must supply all of them, even for commands it
 * never sends.
 */
public interface SwipeListener {

	/**
	 * 鉴定处理方法
	 * @param results  是否连接成功了
	 */
	public void connectResults(boolean results);

	/**
	 * 3.1.1.1 断开锁定的连接
	 */
	public void onDisconnect();

	/**
	 * 3.1.2.1 开启磁卡
	 * @param status	开启结果
	 */
	public void onOpenMagneticCardResult(int status);

	/**
	 * 3.1.2.2 关闭磁卡
	 */
	public void onCloseMagneticCardResult(int status);
	
	/**
	 * 3.1.2.3 读取磁卡数据
	 */
	public void onReadMagneticCardDataResult(int status, byte[] data);
	
	/**
	 * 3.1.2.4 清除磁卡数据缓存区
	 */
	public void onClearMagneticCardDataBufferResult(int status);
	
	/**
	 * 3.1.3.1 开启IC卡
	 */
	public void onOpenICcardResult(int status, byte[] data);
	

	/**
	 * 3.1.3.2 检测IC卡状态
	 */
	public void onGetICCardStatueResult(int status, byte[] data);

	/**
	 * 3.1.3.3 关闭IC卡
	 */
	public void onCloseICCardResult(int status);

	/**
	 * 3.1.4.1 IC数据交换
	 */
	public void onICDataExchangeResult(int status, byte[] data);

	/**
	 * 3.1.5.1 写入密钥
	 */
	public void onWriteKeyResult(int status);

	/**
	 * 3.1.5.2 删除推定区间的密钥
	 */
	public void onDeleteAllKeyResult(int status);

	/**
	 * 3.1.5.3 验证读取设备内部密钥索引的权限
	 */
	public void onExternalAuthenticationResult(int status);

	/**
	 * 3.1.6.1 DES数据加密
	 */
	public void onDESEncryptResult(int status, byte[] data);

	/**
	 * 3.1.6.2 读取PinBlock
	 */
	public void onGetPinBlockResult(int status, byte[] data);

	/**
	 * 3.1.6.3 读取Mac
	 */
	public void onGetMacResult(int status, byte[] data);

	/**
	 * 3.1.6.4 产生一个设备随机数
	 */
	public void onGetRandomResult(int status, byte[] data);

	/**
	 * 3.1.7.1 获取刷卡器状态
	 */
	public void onCheckSwipingCardResult(int status, byte[] data);

	/**
	 * 3.1.7.2 检测PED状态
	 */
	public void onCheckPEDStateResult(int status, byte[] data);

	/**
	 * 3.1.8.1 获取终端信息
	 */
	public void onGetTerminalInfoResult(int status, byte[] data);
	
	/**
	 * 写入设备SN
	 */
	public void onWriteDeviceSNResult(int status);
	
	/**
	 * 写入FLASH数据值
	 */
	public void onWriteFlashResult(int status);
	
	/**
	 * 读取FLASH数据值
	 */
	public void onReadFlashResult(int status, byte[] data);

}
