// Stand-in for the Newland ME SDK (not served): request that writes the serial (CSN).
package com.newland.me.cmd.security;

public class CsnRequest {
    private final String csn;

    public CsnRequest(String csn) {
        this.csn = csn;
    }

    public String getCsn() {
        return csn;
    }
}
