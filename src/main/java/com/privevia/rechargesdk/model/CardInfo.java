/*
 * Holds the details of one OBU card as eighteen text fields: card and network IDs, status, two
 * type fields, plate colour and number, OBU ID, issuing party ID and name, card subject, expiry
 * time, certificate type and number, phone numbers, start time and mileage. ObuRespIssue carries
 * one of these as its card record. Every field is a String with no default, so each getter returns
 * null until its setter has run. No setter checks, trims or converts its input.
 */
package com.privevia.rechargesdk.model;

/**
 * 描述  OBU卡信息
 */
public class CardInfo {
	private String cardid;//卡ID
	private String cardnet;//发卡网络ID
	private String cardstatus;//卡状态
	private String cardtype;//卡类型
	private String vlpc;//车牌颜色
	private String vlp;//车牌号码
	private String obuid;//单片机内ID号
	private String userid;//OrgID 即开卡方ID
	private String username;//开卡方名称Name
	private String cardzt;//卡主体
	/**
	 * cardlx and cardtype are separate fields with separate setters, and nothing here copies one
	 * into the other.
	 */
	private String cardlx;//卡类型
	/**
	 * The expiry time is kept as raw text, and no date format is enforced or parsed here, so any
	 * comparison of times is left to callers.
	 */
	private String expiretime;//卡过期时间
	private String certificatetype;//凭证类型
	private String certificateid;//凭证号码
	private String linktel;//联系电话
	private String linkmobile;//手机号码
	/**
	 * The start time is also plain text with no format checked.
	 */
	private String usetime;//启用时间
	/**
	 * Mileage is stored as text, so any arithmetic needs the caller to parse it and to handle null
	 * or non-numeric values first.
	 */
	private String tolldistance;//里程数

	public String getCardid() {
		return cardid;
	}

	public String getCardlx() {
		return cardlx;
	}

	public String getCardnet() {
		return cardnet;
	}

	public String getCardstatus() {
		return cardstatus;
	}

	public String getCardtype() {
		return cardtype;
	}

	public String getCardzt() {
		return cardzt;
	}

	public String getCertificateid() {
		return certificateid;
	}

	public String getCertificatetype() {
		return certificatetype;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public String getLinkmobile() {
		return linkmobile;
	}

	public String getLinktel() {
		return linktel;
	}

	public String getObuid() {
		return obuid;
	}

	public String getTolldistance() {
		return tolldistance;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUsetime() {
		return usetime;
	}

	public String getVlp() {
		return vlp;
	}

	public String getVlpc() {
		return vlpc;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public void setCardlx(String cardlx) {
		this.cardlx = cardlx;
	}

	public void setCardnet(String cardnet) {
		this.cardnet = cardnet;
	}

	public void setCardstatus(String cardstatus) {
		this.cardstatus = cardstatus;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public void setCardzt(String cardzt) {
		this.cardzt = cardzt;
	}

	public void setCertificateid(String certificateid) {
		this.certificateid = certificateid;
	}

	public void setCertificatetype(String certificatetype) {
		this.certificatetype = certificatetype;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

	public void setLinkmobile(String linkmobile) {
		this.linkmobile = linkmobile;
	}

	public void setLinktel(String linktel) {
		this.linktel = linktel;
	}

	public void setObuid(String obuid) {
		this.obuid = obuid;
	}

	public void setTolldistance(String tolldistance) {
		this.tolldistance = tolldistance;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}

	public void setVlp(String vlp) {
		this.vlp = vlp;
	}

	public void setVlpc(String vlpc) {
		this.vlpc = vlpc;
	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, and a field that was never set prints as 'null',
		// because string concatenation turns a null reference into the text null. For example, a
		// new CardInfo with only setCardid("A1") called gives "CardInfo{cardid='A1',
		// cardnet='null', ...}".
		return "CardInfo{" +
				"cardid='" + cardid + '\'' +
				", cardnet='" + cardnet + '\'' +
				", cardstatus='" + cardstatus + '\'' +
				", cardtype='" + cardtype + '\'' +
				", vlpc='" + vlpc + '\'' +
				", vlp='" + vlp + '\'' +
				", obuid='" + obuid + '\'' +
				", userid='" + userid + '\'' +
				", username='" + username + '\'' +
				", cardzt='" + cardzt + '\'' +
				", cardlx='" + cardlx + '\'' +
				", expiretime='" + expiretime + '\'' +
				", certificatetype='" + certificatetype + '\'' +
				", certificateid='" + certificateid + '\'' +
				", linktel='" + linktel + '\'' +
				", linkmobile='" + linkmobile + '\'' +
				", usetime='" + usetime + '\'' +
				", tolldistance='" + tolldistance + '\'' +
				'}';
	}

}
