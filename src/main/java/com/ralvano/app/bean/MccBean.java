/*
 * Holds the merchant category reply, which uses respCode and respDesc where other replies use
 * error and msg.
 */
package com.ralvano.app.bean;

import java.util.List;

/**
 * The merchant category list; respCode "00" means success.
 */
public class MccBean {

    /**
     * A string, so compare with "00".equals(getRespCode()).
     */
    private String respCode;
    private String respDesc;
    /**
     * Null until setRespData is called; each element is one Mcc.
     */
    private List<Mcc> respData;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public List<Mcc> getRespData() {
        return respData;
    }

    public void setRespData(List<Mcc> respData) {
        this.respData = respData;
    }
}
