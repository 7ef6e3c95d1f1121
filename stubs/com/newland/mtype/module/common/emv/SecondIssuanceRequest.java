// Stand-in for the Newland ME SDK (not served): the host's answer for the card.
package com.newland.mtype.module.common.emv;

public class SecondIssuanceRequest {
    private String authorisationResponseCode;

    public void setAuthorisationResponseCode(String code) {
        this.authorisationResponseCode = code;
    }

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }
}
