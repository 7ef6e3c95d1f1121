/*
 * Carries an activation request made of an instruction code, issuing serial number, plate colour
 * and plate number, each a String left null until set. ObuReqIssue repeats these four fields and
 * adds a card number, but it does not extend this class.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  激活请求实体
 */
public class ObuReq {
	private String instructionCode;//指令码
	private String serialNo;//签发流水号
	private String vlpc;//车牌颜色
	private String vlp;//车牌号

	public String getInstructionCode() {
		return instructionCode;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public String getVlp() {
		return vlp;
	}

	public String getVlpc() {
		return vlpc;
	}

	public void setInstructionCode(String instructionCode) {
		this.instructionCode = instructionCode;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public void setVlp(String vlp) {
		this.vlp = vlp;
	}

	public void setVlpc(String vlpc) {
		this.vlpc = vlpc;
	}

	@Override
	public String toString() {
		return "ObuReq{" +
				"instructionCode='" + instructionCode + '\'' +
				", serialNo='" + serialNo + '\'' +
				", vlpc='" + vlpc + '\'' +
				", vlp='" + vlp + '\'' +
				'}';
	}
}
