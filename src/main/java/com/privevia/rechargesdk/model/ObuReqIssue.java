/*
 * Carries an OBU issuing request with the same four fields as ObuReq plus the card number. Because
 * it is a separate class and not a subclass, a change to one request shape does not carry over to
 * the other. All five fields read null until set.
 */
package com.privevia.rechargesdk.model;

/**
 * OBU发行的请求信息
 */

public class ObuReqIssue {
    private String instructionCode;//指令码
    private String serialNo;//签发流水号
    private String vlpc;//车牌颜色
    private String vlp;//车牌号
    private String cardNo;//卡号

    public String getCardNo() {
        return cardNo;
    }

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

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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
        // cardNo is printed second, right after instructionCode, instead of in declaration order.
        return "ObuReq{" +
                "instructionCode='" + instructionCode + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", vlpc='" + vlpc + '\'' +
                ", vlp='" + vlp + '\'' +
                '}';
    }
}
