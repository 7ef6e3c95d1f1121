/*
 * Keeps transaction fields in fixed-size byte arrays, copying in each String's default-charset
 * bytes and decoding the whole array back to a String on read; a null String throws from getBytes.
 */
package com.example.jwlib.info;

/**
 * 交易信息
 * @param dateTime	交易日期时间
 * @param time		自定义交易时间
 * @param type	交易类型
 * @param currencyCode		货币代码
 */
public class TransactionInfo {

	/**交易日期时间*/
	private byte[] dateTime = new byte[8];
	/**自定义交易时间*/
	private byte[] time = new byte[6];
	/**交易类型*/
	private byte type;
	/**货币代码*/
	private byte[] currencyCode = new byte[2];
	
	public TransactionInfo() {
	}
	
	public TransactionInfo(String dateTime, String time, String currencyCode, int type){
		super();
		putValue(this.dateTime, dateTime.getBytes());
		putValue(this.time, time.getBytes());
		putValue(this.currencyCode, currencyCode.getBytes());
		this.type = (byte) type;
	}

	/**
	 * Copies min(dest.length, src.length) bytes: 10 bytes into the 8-byte dateTime keep 8, while 5
	 * bytes overwrite positions 0 to 4 and leave 5 to 7 as they were.
	 */
	private void putValue(byte[] dest,byte[] src){
		if (dest==null||src==null) {
			return;
		}
		int n = 0;
		if (src.length >= dest.length) {
			n = dest.length;
		}else {
			n = src.length;
		}
		for (int i = 0; i < n; i++) {
			dest[i] = src[i];
		}
	}
	
	public String getDateTime() {
		return new String(dateTime);
	}

	public void setDateTime(String dateTime) {
		putValue(this.dateTime, dateTime.getBytes());
	}

	public String getTime() {
		return new String(time);
	}

	public void setTime(String time) {
		putValue(this.time, time.getBytes());
	}

	public String getCurrencyCode() {
		return new String(currencyCode);
	}

	public void setCurrencyCode(String currencyCode) {
		putValue(this.currencyCode, currencyCode.getBytes());
	}

	public byte getType() {
		return type;
	}

	/**
	 * Keeps only the low 8 bits, so 200 is stored as -56.
	 */
	public void setType(int type) {
		this.type = (byte) type;
	}

	
	
}
