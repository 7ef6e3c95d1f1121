/*
 * Holds the intent action names that BluetoothLeService broadcasts, the extra key for their
 * payload, and global switches and the server setting.
 */
package com.privevia.btlib;

public class BtConfig {

	//搜素到的设备
	public final static String ACTION_FIND_DEVICE_HG = "com.privevia.btlib.le.ACTION_FIND_DEVICE_HG";
	
	//没有发现指定的设备
	public final static String ACTION_NOT_FIND_DEVICE_HG = "com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE_HG";
	
	//连接状态
	public final static String ACTION_GATT_CONNECTED_HG = "com.privevia.btlib.le.ACTION_GATT_CONNECTED_HG";
	/**
	 * Sent only once retries are off or used up.
	 */
	public final static String ACTION_GATT_DISCONNECTED_HG = "com.privevia.btlib.le.ACTION_GATT_DISCONNECTED_HG";
	
	//发现设备的服务列表
	public final static String ACTION_GATT_SERVICES_DISCOVERED_HG = "com.privevia.btlib.le.ACTION_GATT_SERVICES_DISCOVERED_HG";
	
	//接受数据的广播
	public final static String ACTION_DATA_AVAILABLE_HG = "com.privevia.btlib.le.ACTION_DATA_AVAILABLE_HG";
	
	//蓝牙写入描述的广播
	public final static String ACTION_Descriptor_Write = "com.privevia.btlib.le.ACTION_Descriptor_Write";
	
	//开始业务操作的广播
	public final static String ACTION_GATT_BUSINESS_START_HG = "com.privevia.btlib.le.ACTION_GATT_BUSINESS_START_HG";
	
	//解析多包数据后的数据
	public final static String  ACTION_ALL_DATA_AVAILABLE_HG = "com.privevia.btlib.le.ACTION_ALL_DATA_AVAILABLE_HG";
	
	/**
	 * Payload key for every action that carries data. The value is either a hex string or a
	 * Parcelable device or characteristic, depending on the sender.
	 */
	public final static String EXTRA_DATA_HG = "com.privevia.btlib.le.EXTRA_DATA_HG";
	
	//******全局配置设置
	//日志纪录开关
	static public boolean logEnabled = true;
	//调试模式开关
	static public boolean debugEnabled = true;

	// 服务器请求地址
	static public String serverUrl = "http://203.0.113.80:9090/arsapp";
}
