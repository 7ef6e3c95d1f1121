/*
 * Holds seven OBU system-information values as strings, filled either one by one through the
 * setters or all at once by parseSystemInfo, which cuts them from fixed positions in a single
 * string. getShowInfo renders the values as labelled lines for display and toString as a one-line
 * debug form. Both read the same fields, so whatever was set or parsed last is what they show.
 */
package com.privevia.rechargesdk.model;

/**
 * Declares no constructor of its own, so a new object starts with every field null until a setter
 * or parseSystemInfo assigns it.
 */
public class ObuSystemInfo {
    //发卡方标识
    private String issuer;
    private String protocolType;
    private String industryDefine;
    private String contractSerialNo;
    private String contractStartDate;
    private String contractEndDate;
    private String obuStatus;

    public String getContractEndDate() {
        return contractEndDate;
    }

    public String getContractSerialNo() {
        return contractSerialNo;
    }

    public String getContractStartDate() {
        return contractStartDate;
    }

    public String getIndustryDefine() {
        return industryDefine;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getObuStatus() {
        return obuStatus;
    }

    public String getProtocolType() {
        return protocolType;
    }

    /**
     * Builds one labelled line per field, each ending in a newline including the last; a field
     * never set or parsed appears as the text null.
     */
    public String getShowInfo(){
        String info = "";
        info = "发卡方标识：" + issuer + "\n"
                + "协约类型：" + protocolType + "\n"
                + "业内定义：" + industryDefine + "\n"
                + "合同序列号：" + contractSerialNo + "\n"
                + "合同签署日期：" + contractStartDate + "\n"
                + "合同过期日期：" + contractEndDate + "\n"
                + "拆卸状态：" + obuStatus + "\n";
        return info;
    }

    /**
     * Character layout: issuer 0-16, protocolType 16-18, industryDefine 18-20, contractSerialNo
     * 20-36, contractStartDate 36-44, contractEndDate 44-52, obuStatus 52-54. A field is assigned
     * only when the input reaches its end offset, so a 54-character input fills obuStatus
     * too. Fields not reached keep their earlier value, which is null on a new object. A
     * null input throws NullPointerException.
     */
    public void parseSystemInfo(String systemInfo){
        // Each length check is independent, so the input is read by prefix: a 40-character input
        // sets issuer, protocolType, industryDefine and contractSerialNo, while contractStartDate
        // needs 44 characters and keeps its old value. Characters past 54 are ignored.
        if (systemInfo.length() >= 16){
            issuer = systemInfo.substring(0,16);
        }
        if (systemInfo.length() >= 18){
            protocolType = systemInfo.substring(16,18);
        }
        if (systemInfo.length() >= 20){
            industryDefine = systemInfo.substring(18,20);
        }
        if (systemInfo.length() >= 36){
            contractSerialNo = systemInfo.substring(20,36);
        }
        if (systemInfo.length() >= 44){
            contractStartDate = systemInfo.substring(36,44);
        }
        if (systemInfo.length() >= 52){
            contractEndDate = systemInfo.substring(44,52);
        }
        if (systemInfo.length() >= 54){
            obuStatus = systemInfo.substring(52,54);
        }
    }

    public void setContractEndDate(String contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public void setContractSerialNo(String contractSerialNo) {
        this.contractSerialNo = contractSerialNo;
    }

    public void setContractStartDate(String contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    public void setIndustryDefine(String industryDefine) {
        this.industryDefine = industryDefine;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setObuStatus(String obuStatus) {
        this.obuStatus = obuStatus;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Unlike getShowInfo, this puts every field on one line in quotes, so an unset field shows as
     * 'null'.
     */
    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append("ObuSystemInfo{");
        info.append("issuer='").append(issuer).append('\'');
        info.append(", protocolType='").append(protocolType).append('\'');
        info.append(", industryDefine='").append(industryDefine).append('\'');
        info.append(", contractSerialNo='").append(contractSerialNo).append('\'');
        info.append(", contractStartDate='").append(contractStartDate).append('\'');
        info.append(", contractEndDate='").append(contractEndDate).append('\'');
        info.append(", obuStatus='").append(obuStatus).append('\'');
        info.append('}');
        return info.toString();
    }
}
