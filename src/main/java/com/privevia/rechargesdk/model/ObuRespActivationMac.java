/*
 * Extends the base response with the activation message content, its MAC and the APDU command
 * data, all held as Strings.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  发行激活和确认的MAC响应
 */
public class ObuRespActivationMac extends ObuResp{
	private String content;//请求激活的报文
	private String MAC;//MAC
	private String data;//APDU指令
	public String getContent() {
		return content;
	}
	public String getData() {
		return data;
	}
	public String getMAC() {
		return MAC;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * The parameter is named mAC, which differs in case from the field, so MAC is assigned without
	 * this.
	 */
	public void setMAC(String mAC) {
		MAC = mAC;
	}

    @Override
    public String toString() {
        // Prints only these three fields and leaves out the inherited respCode and msg.
        return "ObuRespActivationMac{" +
                "content='" + content + '\'' +
                ", MAC='" + MAC + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
