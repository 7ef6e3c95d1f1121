/*
 * Holds four public settings plus ucRFU, with the three byte flags defaulting to 1 and ucECTTLVal
 * to 0, for emv_GetTmECParam_PBOC and emv_SetTmECParam_PBOC.
 */
package com.example.emvlibtest;

public class EMV_TMECPARAM {
    public byte ucECTSIFlg=1;
    public byte ucECTSIVal=1;
    public byte ucECTTLFlg=1;
    public long ucECTTLVal;
    public byte ucRFU=0;


    @Override
    public String toString() {
        return "EMV_TMECPARAM [ucECTSIFlg=" + ucECTSIFlg + ", ucECTSIVal=" + ucECTSIVal + ", ucECTTLFlg=" + ucECTTLFlg + ", ucECTTLVal=" + ucECTTLVal + ", ucRFU=" + ucRFU + "]";
    }



}
