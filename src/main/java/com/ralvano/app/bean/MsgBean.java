/*
 * Holds the payment host's answer and the sale slip fields, all as strings. Only RspCd is public
 * and starts as an empty string; every other field is private with a getter and setter and starts
 * as null.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

/**
 * The payment host's answer to a card payment and the sale slip it prints; RspCd "00" is approved.
 */
public class MsgBean implements Serializable {

    /**
     * Read and written directly, with no accessor. Starting as "" means RspCd.equals("00") returns
     * false instead of throwing when no code was set.
     */
    public String RspCd = "";
    /**
     * The text that goes with RspCd; it has no default, so it is null until set.
     */
    private String RspMsg;
    private String memberNo;
    /**
     * Its getter and setter keep this exact spelling, getMenberName and setMenberName.
     */
    private String menberName;
    private String termId;
    /**
     * cardName is separate from acBank; nothing here fills one from the other.
     */
    private String cardName;
    private String acBank;
    /**
     * Stored as received; nothing here masks the number.
     */
    private String cardNo;
    private String transTime;
    private String transType;
    /**
     * The accessors keep the capitals too: getReferNO and setReferNO.
     */
    private String referNO;
    private String acqCode;
    /**
     * Kept as text in whatever form the host sends; nothing here checks it.
     */
    private String expDate;
    private String batchNo;
    private String termSN;
    private String authNo;
    /**
     * Text with no unit stated in this class; parse it before any arithmetic.
     */
    private String transAmount;
    private String debitBankName;
    /**
     * debitBankName and debitAcctNo are separate from acBank and cardNo; nothing here relates or
     * copies between them.
     */
    private String debitAcctNo;
    private String dzje;

    public String getRspMsg() {
        return RspMsg;
    }

    public void setRspMsg(String RspMsg) {
        this.RspMsg = RspMsg;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getMenberName() {
        return menberName;
    }

    public void setMenberName(String menberName) {
        this.menberName = menberName;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getAcBank() {
        return acBank;
    }

    public void setAcBank(String acBank) {
        this.acBank = acBank;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getReferNO() {
        return referNO;
    }

    public void setReferNO(String referNO) {
        this.referNO = referNO;
    }

    public String getAcqCode() {
        return acqCode;
    }

    public void setAcqCode(String acqCode) {
        this.acqCode = acqCode;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getTermSN() {
        return termSN;
    }

    public void setTermSN(String termSN) {
        this.termSN = termSN;
    }

    public String getAuthNo() {
        return authNo;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getDebitBankName() {
        return debitBankName;
    }

    public void setDebitBankName(String debitBankName) {
        this.debitBankName = debitBankName;
    }

    public String getDebitAcctNo() {
        return debitAcctNo;
    }

    public void setDebitAcctNo(String debitAcctNo) {
        this.debitAcctNo = debitAcctNo;
    }

    public String getDzje() {
        return dzje;
    }

    public void setDzje(String dzje) {
        this.dzje = dzje;
    }
}
