/*
 * Holds issuing details for one OBU: issuing institution, card vendor, OBU price, user ID, holder
 * name, vehicle class and OBU ID, all as Strings. An instance can be built empty and filled
 * through setters, or filled at once through the seven-argument constructor.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  发行机构信息
 */
public class ObuIssueInstitutions {
	private String issueOrgID;//发行机构
	private String cardManager;//卡商
	/**
	 * The price is kept as text, and nothing here parses or checks it.
	 */
	private String obuPrice;//OBU价格
	private String userID;//用户ID
	private String holderName;//车主姓名
	private String vClass;//车辆类型
	private String obuid;//obuid


	/**
	 * The empty constructor leaves all seven fields null, so if none is set later, toString prints
	 * 'null' for each.
	 */
	public ObuIssueInstitutions(){}
	/**
	 * Arguments are assigned in field order by position. All seven are Strings, so swapping two of
	 * them, such as userID and holderName, still compiles and stores each value in the other's
	 * field.
	 */
	public ObuIssueInstitutions(String issueOrgID, String cardManager, String obuPrice, String userID, String holderName, String vClass, String obuid) {
		this.issueOrgID = issueOrgID;
		this.cardManager = cardManager;
		this.obuPrice = obuPrice;
		this.userID = userID;
		this.holderName = holderName;
		this.vClass = vClass;
		this.obuid = obuid;
	}

	public String getCardManager() {
		return cardManager;
	}

	public String getHolderName() {
		return holderName;
	}

	public String getIssueOrgID() {
		return issueOrgID;
	}

	public String getObuPrice() {
		return obuPrice;
	}

	public String getObuid() {
		return obuid;
	}

	public String getUserID() {
		return userID;
	}

	public String getvClass() {
		return vClass;
	}

	public void setCardManager(String cardManager) {
		this.cardManager = cardManager;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public void setIssueOrgID(String issueOrgID) {
		this.issueOrgID = issueOrgID;
	}

	public void setObuPrice(String obuPrice) {
		this.obuPrice = obuPrice;
	}

	public void setObuid(String obuid) {
		this.obuid = obuid;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setvClass(String vClass) {
		this.vClass = vClass;
	}

	@Override
	public String toString() {
		return "ObuIssueInstitutions{" +
				"issueOrgID='" + issueOrgID + '\'' +
				", cardManager='" + cardManager + '\'' +
				", obuPrice='" + obuPrice + '\'' +
				", userID='" + userID + '\'' +
				", holderName='" + holderName + '\'' +
				", vClass='" + vClass + '\'' +
				", obuid='" + obuid + '\'' +
				'}';
	}
}
