/*
 * Member record of string fields, each reached through a getter and setter that store and return
 * the value unchanged, with no checks, trimming or conversion. It extends BaseModule and
 * implements Serializable, so this class's fields are written out on serialization, and any field
 * added later must be Serializable or transient. No field has an initializer, so every one reads
 * null until its setter runs.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

/**
 * 会员实体类
 */
public class MemberInfo extends BaseModule implements Serializable {
	private String appkey;
	/**
	 * Stored as text, so code that needs a number must parse it and check for null first, because
	 * Double.parseDouble(null) throws rather than returning zero.
	 */
	private String balance;
	private String btime;
	private String byappkey;
	private String byshop;
	private String byshopno;
	private String channel;
	private String cno;
	/**
	 * The ctime, btime, ltime and rtime fields are plain strings and no format is checked when
	 * they are set, so any date parsing, and its failures, is left to callers.
	 */
	private String ctime;
	/**
	 * database_image_content and image_content are separate fields, so setting one leaves the
	 * other unchanged, and callers that want both filled must set both.
	 */
	private String database_image_content;
	private String dzmemberNo;
	private String gps;
	private String id;
	private String idber;
	private String idno;
	private String idtopicture;
	private String image_content;
	private String img;
	private String integral;
	private String ip;
	private String ite;
	private String ksn;
	/**
	 * BaseIntentBean also has an lkey field, but nothing links the two, so callers must copy a
	 * value across themselves.
	 */
	private String lkey;
	private String ltime;
	private String lv;
	private String memberNo;
	private String mobile;
	private String name;
	private String orgno;
	private String picture;
	private String pno;
	private String pos;
	private String profit;
	/**
	 * pwd and zpwd are independent fields, and setting one does not touch the other.
	 */
	private String pwd;
	private String remarks;
	private String rtime;
	private String status;
	/**
	 * sum_profit is stored apart from profit and nothing here keeps the two consistent, so any
	 * relation between them is up to the caller.
	 */
	private String sum_profit;
	private String userno;
	private String verify;
	private String zfpb;
	private String zpwd;
	private String activation;
	
	/**
	 * As with every accessor pair below, a setter given null stores null and the matching getter
	 * returns it, so an unset field looks the same as one cleared with null.
	 */
	public String getAppkey() {
		return appkey;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getBtime() {
		return btime;
	}
	public void setBtime(String btime) {
		this.btime = btime;
	}
	public String getByappkey() {
		return byappkey;
	}
	public void setByappkey(String byappkey) {
		this.byappkey = byappkey;
	}
	public String getByshop() {
		return byshop;
	}
	public void setByshop(String byshop) {
		this.byshop = byshop;
	}
	public String getByshopno() {
		return byshopno;
	}
	public void setByshopno(String byshopno) {
		this.byshopno = byshopno;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getCno() {
		return cno;
	}
	public void setCno(String cno) {
		this.cno = cno;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getDatabase_image_content() {
		return database_image_content;
	}
	public void setDatabase_image_content(String database_image_content) {
		this.database_image_content = database_image_content;
	}
	public String getDzmemberNo() {
		return dzmemberNo;
	}
	public void setDzmemberNo(String dzmemberNo) {
		this.dzmemberNo = dzmemberNo;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIdber() {
		return idber;
	}
	public void setIdber(String idber) {
		this.idber = idber;
	}
	public String getIdno() {
		return idno;
	}
	public void setIdno(String idno) {
		this.idno = idno;
	}
	public String getIdtopicture() {
		return idtopicture;
	}
	public void setIdtopicture(String idtopicture) {
		this.idtopicture = idtopicture;
	}
	public String getImage_content() {
		return image_content;
	}
	public void setImage_content(String image_content) {
		this.image_content = image_content;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getIte() {
		return ite;
	}
	public void setIte(String ite) {
		this.ite = ite;
	}
	/**
	 * PassBean and BankCrad also have a ksn field, and each object holds its own value with no
	 * link to the others.
	 */
	public String getKsn() {
		return ksn;
	}
	public void setKsn(String ksn) {
		this.ksn = ksn;
	}
	public String getLkey() {
		return lkey;
	}
	public void setLkey(String lkey) {
		this.lkey = lkey;
	}
	public String getLtime() {
		return ltime;
	}
	public void setLtime(String ltime) {
		this.ltime = ltime;
	}
	public String getLv() {
		return lv;
	}
	public void setLv(String lv) {
		this.lv = lv;
	}
	public String getMemberNo() {
		return memberNo;
	}
	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrgno() {
		return orgno;
	}
	public void setOrgno(String orgno) {
		this.orgno = orgno;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPno() {
		return pno;
	}
	public void setPno(String pno) {
		this.pno = pno;
	}
	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public String getProfit() {
		return profit;
	}
	public void setProfit(String profit) {
		this.profit = profit;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getRtime() {
		return rtime;
	}
	public void setRtime(String rtime) {
		this.rtime = rtime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSum_profit() {
		return sum_profit;
	}
	public void setSum_profit(String sum_profit) {
		this.sum_profit = sum_profit;
	}
	public String getUserno() {
		return userno;
	}
	public void setUserno(String userno) {
		this.userno = userno;
	}
	public String getVerify() {
		return verify;
	}
	public void setVerify(String verify) {
		this.verify = verify;
	}
	public String getZfpb() {
		return zfpb;
	}
	public void setZfpb(String zfpb) {
		this.zfpb = zfpb;
	}
	public String getZpwd() {
		return zpwd;
	}
	public void setZpwd(String zpwd) {
		this.zpwd = zpwd;
	}
	/**
	 * activation has the last accessor pair, and like the rest it returns null on a fresh object
	 * rather than an empty string.
	 */
	public String getActivation() {
		return activation;
	}
	public void setActivation(String activation) {
		this.activation = activation;
	}
	
	
}
