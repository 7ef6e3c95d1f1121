/*
 * Holds vehicle-information ciphertext and its diversification factor, the same pair that
 * ObuReqActivation takes as content and coefficient.
 */
package com.privevia.rechargesdk.model;

/**
 * OBU车辆信息密文及分散因子
 */
public class ObuVehicleCipherInfo {
    private String coefficient;//分散因子(合同序列号)
    private String content;//车辆信息密文

    public String getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
