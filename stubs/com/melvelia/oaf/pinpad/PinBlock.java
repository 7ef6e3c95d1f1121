// Stand-in for the DQ reader SDK (not served): PIN entry result: status 0 done, 1 cancelled, 2 timeout.
package com.melvelia.oaf.pinpad;

public class PinBlock {
    private final int pininputstatus;
    private final byte[] pinblockdata;
    private final byte[] pinRandom;

    public PinBlock(int pininputstatus, byte[] pinblockdata, byte[] pinRandom) {
        this.pininputstatus = pininputstatus;
        this.pinblockdata = pinblockdata;
        this.pinRandom = pinRandom;
    }

    public int getpininputstatus() {
        return pininputstatus;
    }

    public byte[] getpinblockdata() {
        return pinblockdata;
    }

    public byte[] getPinRandom() {
        return pinRandom;
    }
}
