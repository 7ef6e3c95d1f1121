/*
 * Carries an OBU activation confirmation: instruction code, user name and password, OBU ID,
 * issuing serial number, plate colour and number, vehicle class, and a flag with a message. All
 * ten fields are Strings that stay null until set, and nothing here validates them or links them
 * to one another.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  激活确认实体
 */
public class ObuActivationConfirm {
	private String instructionCode;//指令码
	private String user;//用户名
	private String pass;//密码
	private String obuid;//obuID
	private String serialNo;//签发流水号
	private String vlpc;//车牌颜色
	private String vlp;//车牌号
	private String vClass;//车辆类型
	/**
	 * flag and message are independent text fields, and nothing here ties a given flag value to
	 * whether message is filled.
	 */
	private String flag;//标志位
	private String message;//错误信息
	public String getFlag() {
		return flag;
	}
	public String getInstructionCode() {
		return instructionCode;
	}
	public String getMessage() {
		return message;
	}
	public String getObuid() {
		return obuid;
	}
	public String getPass() {
		return pass;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public String getUser() {
		return user;
	}
	public String getVlp() {
		return vlp;
	}
	public String getVlpc() {
		return vlpc;
	}
	/**
	 * The accessor pair getvClass and setvClass keeps the lower-case v of the field name.
	 */
	public String getvClass() {
		return vClass;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setInstructionCode(String instructionCode) {
		this.instructionCode = instructionCode;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setObuid(String obuid) {
		this.obuid = obuid;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void setVlp(String vlp) {
		this.vlp = vlp;
	}
	public void setVlpc(String vlpc) {
		this.vlpc = vlpc;
	}
	public void setvClass(String vClass) {
		this.vClass = vClass;
	}

	@Override
	public String toString() {
		// Lists all ten fields in declaration order, each in single quotes, and prints a field
		// that was never set as 'null'.
		return "ObuActivationConfirm{" +
				"instructionCode='" + instructionCode + '\'' +
				", user='" + user + '\'' +
				", pass='" + pass + '\'' +
				", obuid='" + obuid + '\'' +
				", serialNo='" + serialNo + '\'' +
				", vlpc='" + vlpc + '\'' +
				", vlp='" + vlp + '\'' +
				", vClass='" + vClass + '\'' +
				", flag='" + flag + '\'' +
				", message='" + message + '\'' +
				'}';
	}

}
