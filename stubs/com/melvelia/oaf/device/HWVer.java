// Stand-in for the DQ reader SDK (not served): the reader's hardware information.
package com.melvelia.oaf.device;

public class HWVer {
    private final String machineIFN;
    private final String ksn;

    public HWVer(String machineIFN, String ksn) {
        this.machineIFN = machineIFN;
        this.ksn = ksn;
    }

    public String getMachineIFN() {
        return machineIFN;
    }

    public String getKsn() {
        return ksn;
    }
}
