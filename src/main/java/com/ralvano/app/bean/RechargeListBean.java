/*
 * Serializable record of one recharge list item, holding a time, a card number, a paying card
 * number and an amount, all kept as strings that default to empty rather than null.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

public class RechargeListBean implements Serializable {

	private String itemTime="";
	private String itemCardNo="";
	private String itemPayCardNo="";
	/**
	 * The amount is text, so sums or comparisons need parsing, and the empty default fails to
	 * parse unless it is checked first.
	 */
	private String itemAmount="";

	public String getItemTime() {
		return itemTime;
	}

	public void setItemTime(String itemTime) {
		this.itemTime = itemTime;
	}

	public String getItemAmount() {
		return itemAmount;
	}

	public void setItemAmount(String itemAmount) {
		this.itemAmount = itemAmount;
	}

	public String getItemPayCardNo() {
		return itemPayCardNo;
	}

	public void setItemPayCardNo(String itemPayCardNo) {
		this.itemPayCardNo = itemPayCardNo;
	}

	public String getItemCardNo() {
		return itemCardNo;
	}

	public void setItemCardNo(String itemCardNo) {
		this.itemCardNo = itemCardNo;
	}

}
