/*
 * Carries the inputs for starting a PBOC transaction: a one-byte transaction type, authorised and
 * other amounts as strings, and a date. Values are stored as passed, without validation or
 * formatting, and the Date is kept by reference, so later changes to it show through.
 */
package com.example.jwlib.model;

import java.util.Date;

/**
 * 启动PBOC参数
 */

public class StartPBOCParam
{
    private byte transactionType; //交易类型
    private String authorizedAmount;
	private String otherAmount; // 其他金额
	private Date date; // 启动pboc日期
	
	public StartPBOCParam() {}
	/**
	 * Any argument may be null and toString then prints null; a default-constructed instance has
	 * type zero and null amounts and date.
	 */
	public StartPBOCParam(byte transactionType, String authorizedAmount, String otherAmount, Date date) {
		super();
                this.transactionType = transactionType;
		this.authorizedAmount = authorizedAmount;
		this.otherAmount = otherAmount;
		this.date = date;
	}
	public byte getTransactionType() {
		return transactionType;
	}
	public void setTransactionType(byte transactionType) {
		this.transactionType = transactionType;
	}

	public String getAuthorizedAmount() {
		return authorizedAmount;
	}
	public void setAuthorizedAmount(String authorizedAmount) {
		this.authorizedAmount = authorizedAmount;
	}
	public String getOtherAmount() {
		return otherAmount;
	}
	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	@Override
	public String toString() {
		return "StartPBOCParam [transactionType=" + transactionType + ", authorizedAmount=" + authorizedAmount
				+ ", otherAmount=" + otherAmount + ", date=" + date + "]";
	}


}
