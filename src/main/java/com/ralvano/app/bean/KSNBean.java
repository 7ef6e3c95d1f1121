/*
 * Serializable holder for a response code and message plus three key values, TMK, PIK and TDK,
 * each paired with a matching _CKV string.
 */
package com.ralvano.app.bean;

import java.io.Serializable;

public class KSNBean implements Serializable{

    /**
     * The fields are public and also have getters and setters, so callers may use either route,
     * and all of them start null.
     */
    public String  RspCd;
    public String  RspMsg;
    public String  TMK;
    public String  TMK_CKV;
    public String  PIK;
    public String  PIK_CKV;
    public String  TDK;
    public String  TDK_CKV;

    public String getRspCd() {
        return RspCd;
    }
    public void setRspCd(String rspCd) {
        RspCd = rspCd;
    }
    public String getRspMsg() {
        return RspMsg;
    }
    public void setRspMsg(String rspMsg) {
        RspMsg = rspMsg;
    }
    public String getTMK() {
        return TMK;
    }
    /**
     * The parameter tMK differs in case from the field TMK, so the bare assignment writes the
     * field; renaming the parameter to TMK would shadow the field and turn the assignment into a
     * no-op, and the same holds for the other setters.
     */
    public void setTMK(String tMK) {
        TMK = tMK;
    }
    public String getTMK_CKV() {
        return TMK_CKV;
    }
    public void setTMK_CKV(String tMK_CKV) {
        TMK_CKV = tMK_CKV;
    }
    public String getPIK_CKV() {
        return PIK_CKV;
    }
    public void setPIK_CKV(String pIK_CKV) {
        PIK_CKV = pIK_CKV;
    }
    public String getPIK() {
        return PIK;
    }
    public void setPIK(String pIK) {
        PIK = pIK;
    }
    public String getTDK() {
        return TDK;
    }
    public void setTDK(String tDK) {
        TDK = tDK;
    }
    public String getTDK_CKV() {
        return TDK_CKV;
    }
    public void setTDK_CKV(String tDK_CKV) {
        TDK_CKV = tDK_CKV;
    }

}
