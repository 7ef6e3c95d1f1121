// Stand-in for the DQ reader SDK (not served): PIN pad requests.
package com.melvelia.oaf.apiv2;

public interface RequestPinpadInterface {
    void requestGetPinBlock(int keyIndex, int timeout, int mode, int panLength, byte[] pan);

    void requestGetMacData(int keyIndex, int length, byte[] data);
}
