/*
 * Holds four strings, etc_num, car_num, obu_num and status, behind getter and setter pairs that
 * store and return values unchanged; every field is null until its setter runs.
 */
package com.ralvano.app.bean;

public class OBUInfoBean {
	private String etc_num;
	private String car_num;
	private String obu_num;
	private String status;

	public String getEtc_num() {
		return etc_num;
	}

	public void setEtc_num(String etc_num) {
		this.etc_num = etc_num;
	}

	public String getCar_num() {
		return car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public String getObu_num() {
		return obu_num;
	}

	public void setObu_num(String obu_num) {
		this.obu_num = obu_num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
