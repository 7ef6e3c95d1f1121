/*
 * Fee response holder with a nested PayFeeBeanData, msg and error strings, four fee strings each
 * with a matching Value string, and a login flag; every string starts empty and isLogin starts
 * false.
 */
package com.ralvano.app.bean;

public class PayFeeBean {
	/**
	 * payFeeData has no initializer and stays null until setPayFeeData runs, so callers must
	 * null-check it before reaching into it.
	 */
	private PayFeeBeanData payFeeData;

	public PayFeeBeanData getPayFeeData() {
		return payFeeData;
	}

	public void setPayFeeData(PayFeeBeanData payFeeData) {
		this.payFeeData = payFeeData;
	}

	private String msg = "";
	private String error = "";

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Each fee string has a separate Value twin, and the two are set independently, so nothing
	 * here keeps them in step.
	 */
	private String alipayFee = "";
	private String wechatFee = "";
	private String wukaFee = "";
	private String posFee = "";
	private String alipayFeeValue = "";
	private String wechatFeeValue = "";
	private String wukaFeeValue = "";
	private String posFeeValue = "";

	public String getAlipayFee() {
		return alipayFee;
	}

	public void setAlipayFee(String alipayFee) {
		this.alipayFee = alipayFee;
	}

	public String getWechatFee() {
		return wechatFee;
	}

	public void setWechatFee(String wechatFee) {
		this.wechatFee = wechatFee;
	}

	public String getWukaFee() {
		return wukaFee;
	}

	public void setWukaFee(String wukaFee) {
		this.wukaFee = wukaFee;
	}

	public String getPosFee() {
		return posFee;
	}

	public void setPosFee(String posFee) {
		this.posFee = posFee;
	}

	/**
	 * The isLogin/setLogin pair follows the bean naming for a boolean property called login.
	 */
	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean login) {
		isLogin = login;
	}

	public String getAlipayFeeValue() {
		return alipayFeeValue;
	}

	public void setAlipayFeeValue(String alipayFeeValue) {
		this.alipayFeeValue = alipayFeeValue;
	}

	public String getWechatFeeValue() {
		return wechatFeeValue;
	}

	public void setWechatFeeValue(String wechatFeeValue) {
		this.wechatFeeValue = wechatFeeValue;
	}

	public String getWukaFeeValue() {
		return wukaFeeValue;
	}

	public void setWukaFeeValue(String wukaFeeValue) {
		this.wukaFeeValue = wukaFeeValue;
	}

	public String getPosFeeValue() {
		return posFeeValue;
	}

	public void setPosFeeValue(String posFeeValue) {
		this.posFeeValue = posFeeValue;
	}

	/**
	 * It is declared after the methods that use it, but a field is visible throughout its class
	 * and is initialized before the constructor body, so the position changes nothing.
	 */
	private boolean isLogin = false;
}
