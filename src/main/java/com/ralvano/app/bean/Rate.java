/*
 * Serializable holder for three rate strings, before, after and current, each defaulting to empty,
 * plus an isLeve boolean that defaults to false.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

public class Rate implements Serializable {
	// rate_before收款(费率调整前)
	private String bef_rate = "";
	// rate_after收款(费率调整后)
	private String aft_rate = "";
	// current_rate收款(费率当前)
	private String current_rate = "";
	// 判断是否有 调整 true:有 false:无
	private boolean isLeve;

	public String getBef_rate() {
		return bef_rate;
	}

	public void setBef_rate(String bef_rate) {
		this.bef_rate = bef_rate;
	}

	public String getAft_rate() {
		return aft_rate;
	}

	public void setAft_rate(String aft_rate) {
		this.aft_rate = aft_rate;
	}

	public String getCurrent_rate() {
		return current_rate;
	}

	public void setCurrent_rate(String current_rate) {
		this.current_rate = current_rate;
	}

	public boolean isLeve() {
		return isLeve;
	}

	/**
	 * The parameter isLeve shadows the field, so this is required here; without it the setter
	 * would assign the parameter to itself.
	 */
	public void setLeve(boolean isLeve) {
		this.isLeve = isLeve;
	}

}
