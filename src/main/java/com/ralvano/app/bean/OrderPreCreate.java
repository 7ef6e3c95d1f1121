/*
 * Serializable order holder: error, orderNo, transAmt and Amt are public and also have accessors,
 * while msg and notifyUrl are private and reachable only through theirs, and all six start as
 * empty strings.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

public class OrderPreCreate implements Serializable {
	public String error = "";
	public String orderNo = "";
	public String transAmt = "";
	public String Amt = "";
	private String msg = "";
	private String notifyUrl = "";

	public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(String transAmt) {
		this.transAmt = transAmt;
	}

	public String getAmt() {
		return Amt;
	}

	/**
	 * The parameter amt differs in case from the field Amt, so the bare assignment writes the
	 * field.
	 */
	public void setAmt(String amt) {
		Amt = amt;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
