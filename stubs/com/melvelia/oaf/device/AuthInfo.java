// Stand-in for the DQ reader SDK (not served): the outcome of the link authentication.
package com.melvelia.oaf.device;

public class AuthInfo {
    private final Status status;

    public AuthInfo(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
