/*
 * Serializable holder of status, error, ksn values, limits, flags and settings strings plus an int
 * level, each behind an unchecked getter and setter. Fields from outMerchantNo onward mostly start
 * empty while the earlier ones start null, so readers must allow for both cases.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

public class PassBean implements Serializable {

	/**
	 * The parameter abPos differs in case from the field AbPos, so setAbPos writes the field
	 * without this; renaming the parameter to AbPos would shadow the field and make the assignment
	 * do nothing.
	 */
	private String AbPos;
	private String error;
	private String status;
	private String ksn;
	private String ksnno;
	private String login;
	private String maxAmount;
	private String alert;
	private String ck;
	private String outMerchantNo = "";
	private String cd;
	/**
	 * Because level is an int, it reads 0 when setLevel has never run, not null like the early
	 * String fields.
	 */
	private int level;// 会员等级 权限
	private String quota = "";// 信用卡 限额
	private String mcc = ""; // 行业码
	private String imageUrl="";
	private String drive = ""; // Gps
	// 0 - 不启用 其他数...启用 每隔几秒请求一次
	private String mpos = "";//Mpos 1 开启 非1 禁用
	/**
	 * No parsing happens here, so callers compare the raw string; the empty default is not 1, so
	 * it counts as disabled.
	 */
	public String getMpos() {
		return mpos;
	}

	public void setMpos(String mpos) {
		this.mpos = mpos;
	}

	/**
	 * The empty default is not a number, so Integer.parseInt on it throws NumberFormatException
	 * unless callers check for empty first.
	 */
	public String getDrive() {
		return drive;
	}

	public void setDrive(String drive) {
		this.drive = drive;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getAbPos() {
		return AbPos;
	}

	public void setAbPos(String abPos) {
		AbPos = abPos;
	}

	public String getKsn() {
		return ksn;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public String getKsnno() {
		return ksnno;
	}

	public void setKsnno(String ksnno) {
		this.ksnno = ksnno;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getCk() {
		return ck;
	}

	public void setCk(String ck) {
		this.ck = ck;
	}

	public String getOutMerchantNo() {
		return outMerchantNo;
	}

	public void setOutMerchantNo(String outMerchantNo) {
		this.outMerchantNo = outMerchantNo;
	}

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
