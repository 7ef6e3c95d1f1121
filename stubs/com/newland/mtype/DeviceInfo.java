// Stand-in for the Newland ME SDK (not served): what the reader reports about itself.
package com.newland.mtype;

public class DeviceInfo {
    private final String csn;

    public DeviceInfo(String csn) {
        this.csn = csn;
    }

    /** The reader's serial number. */
    public String getCSN() {
        return csn;
    }
}
