package com.ralvano.app.bean;

/**
 * One card payment as it goes to the payment host: the card data read by the reader (tracks, chip
 * data, expiry, sequence number), the PIN block, the order and amount (fen), the reader and where
 * the phone was.
 */
public class CreditCardBean {
	public String pointService;
	public String acctNo;
	public String transAmt;
	public String acctNoT2;
	public String acctNoT3;
	public String pin;
	public String ic;
	public String cardEXPDate;
	public String cardSN;
	public String orderNo;
	public String notifyUrl;
	public String ksn;
	public String encWorkingKey;
	public String gps;
	public String lkey;
	public String bizCode;
}
