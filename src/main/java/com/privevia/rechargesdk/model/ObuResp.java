/*
 * Base response holding a result code and a message, both Strings that are null until set.
 * ObuRespActivationMac, ObuRespIssue, ObuRespSystemInfo and ObuRespVehicleInfo extend it.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  OBU响应基本信息
 */
public class ObuResp {
	private String respCode; //返回代码
	private String msg; //返回信息
	public String getMsg() {
		return msg;
	}
	public String getRespCode() {
		return respCode;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

    @Override
    public String toString() {
        return "ObuResp{" +
                "respCode='" + respCode + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
