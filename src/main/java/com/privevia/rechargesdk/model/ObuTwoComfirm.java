/*
 * Carries six string values of a second-confirmation exchange (instructionCode, serialNo, vlpc,
 * vlp, flag and message) as a plain mutable holder. Nothing here parses, validates or derives a
 * value: each getter returns exactly what its setter stored, and every field stays null until set.
 */
package com.privevia.rechargesdk.model;

/**
 * 二次确认
 */
public class ObuTwoComfirm {

    private String instructionCode;
    private String serialNo;
    private String vlpc;
    private String vlp;
    private String flag;
    private String message;

    public String getFlag() {
        return flag;
    }

    public String getInstructionCode() {
        return instructionCode;
    }

    public String getMessage() {
        return message;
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

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setInstructionCode(String instructionCode) {
        this.instructionCode = instructionCode;
    }

    public void setMessage(String message) {
        this.message = message;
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

    /**
     * Lists all six fields in declaration order, each in quotes, so unset fields read 'null' and a
     * whole confirmation can be logged in one line.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ObuTwoComfirm{");
        sb.append("instructionCode='").append(instructionCode).append('\'');
        sb.append(", serialNo='").append(serialNo).append('\'');
        sb.append(", vlpc='").append(vlpc).append('\'');
        sb.append(", vlp='").append(vlp).append('\'');
        sb.append(", flag='").append(flag).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
