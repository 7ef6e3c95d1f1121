/*
 * Holds only a request's instruction code, a String that stays null until setInstructionCode runs.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  基本的请求参数
 */
public class ObuBaseReq {
	private String instructionCode;//指令码

	public String getInstructionCode() {
		return instructionCode;
	}

	public void setInstructionCode(String instructionCode) {
		this.instructionCode = instructionCode;
	}

	@Override
	public String toString() {
		return "ObuBaseReq{" +
				"instructionCode='" + instructionCode + '\'' +
				'}';
	}
}
