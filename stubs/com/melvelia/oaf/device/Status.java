// Stand-in for the DQ reader SDK (not served): authentication status.
package com.melvelia.oaf.device;

public enum Status {
    OK, FAIL
}
