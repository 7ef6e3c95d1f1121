package com.ralvano.app.bean;

import java.io.Serializable;

/**
 * Every field defaults to an empty string, so unset values read "" rather than null.
 */
public class LandyTackMsg implements Serializable{
	public String pointService = "";
	public String cardNo = ""; // 卡号
	public String ksn = ""; // sn
	public String track1 = "";
	public String track2 = ""; // 磁道信息 二磁 track2=2, 一磁 track1=1
	public String track3 = "";
	public String expireDate = "";
	public String Data55 = ""; // optional 55 信息
	
	public String amount = "";
	public String enworkingKey = "";  //obu是 pinKey 
	public String password = ""; 
	public String pinBlock = "";  //obu是加密后的密码
	public String cardSn = "";
	
	public String orderNo = "";
	public String notifyUrl = "";

}
