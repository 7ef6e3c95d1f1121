/*
 * Request for writing system information: six write-only String fields, with the diversification
 * factor first, followed by random, code, serial number, plate and plate colour. Here the factor
 * comes before random, unlike in ObuReqActivation.
 */
package com.privevia.rechargesdk.model;

/**
 * 写系统信息请求(字段声明顺序即签名顺序)
 */
public class ObuReqGetSystemInfo {
    private String coefficient;//分散因子(合同序列号)
    private String random;//随机数
    private String instructionCode;//指令码
    private String serialNo;//签发流水号
    private String vlp;//车牌号
    private String vlpc;//车牌颜色

    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    public void setRandom(String random) {
        this.random = random;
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
}
