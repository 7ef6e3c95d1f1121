/*
 * Request for OBU activation made of five String fields that are only written, through setters; no
 * getters exist, so the values leave the object only through reflection, and moving a field
 * changes its place in the signing order.
 */
package com.privevia.rechargesdk.model;

/**
 * OBU激活请求(字段声明顺序即签名顺序)
 */
public class ObuReqActivation {
    private String random;//随机数
    private String content;//车辆信息密文
    private String coefficient;//分散因子(合同序列号)
    private String instructionCode;//指令码
    private String serialNo;//签发流水号

    public void setRandom(String random) {
        this.random = random;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    public void setInstructionCode(String instructionCode) {
        this.instructionCode = instructionCode;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
