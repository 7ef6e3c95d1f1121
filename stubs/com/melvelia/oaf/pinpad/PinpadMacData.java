// Stand-in for the DQ reader SDK (not served): a MAC; null when the reader could not make one.
package com.melvelia.oaf.pinpad;

public class PinpadMacData {
    private final byte[] macData;

    public PinpadMacData(byte[] macData) {
        this.macData = macData;
    }

    public byte[] getMacData() {
        return macData;
    }
}
